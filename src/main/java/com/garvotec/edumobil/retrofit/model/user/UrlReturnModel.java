/*
 * Holds the LinkAdi and Url JSON fields; both start empty, so absent fields are not null.
 */
package com.garvotec.edumobil.retrofit.model.user;

import com.google.gson.annotations.SerializedName;

public class UrlReturnModel {
    @SerializedName(value = "LinkAdi")
    public String linkAdi = "";

    @SerializedName(value = "Url")
    public String url = "";
}
