/*
 * Holds an error body as Gson maps it: the JSON keys ErrorCode and Message fill the two read-only
 * fields through their SerializedName annotations.
 */
package com.garvotec.edumobil.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class APIError {

    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("Message")
    @Expose
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
