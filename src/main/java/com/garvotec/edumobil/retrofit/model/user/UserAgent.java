/*
 * Describes the running client as JSON. It holds a fixed platform tag and app version values, plus
 * the OS release, the SDK level and the device maker and model, read from android.os.Build when an
 * instance is created.
 */
package com.garvotec.edumobil.retrofit.model.user;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class UserAgent{

    public UserAgent() {

    }
    @SerializedName("platform")
    private String platform = "ANDROID";

    @SerializedName("versionName")
    private String versionName = "2.0.17";

    @SerializedName("versionCode")
    private int versionCode = 134;

    @SerializedName("osVersion")
    private String osVersion = Build.VERSION.RELEASE+"("+Build.VERSION.SDK_INT+")";

    @SerializedName("deviceType")
    private String deviceType = Build.MANUFACTURER+" "+Build.MODEL;
}
