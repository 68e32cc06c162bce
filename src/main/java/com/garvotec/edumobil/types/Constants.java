/*
 * Shared static settings: the base API addresses, the HTTP success code, the storage bucket name,
 * the push payload keys, the preferences file name, and the AppConfig key with four recognized
 * config values. The fields are static but not final, so an assignment anywhere changes them for
 * every reader.
 */
package com.garvotec.edumobil.types;

public class Constants {
    // API URLs
    public static String API_URL = "https://api.schoolapp.example/api";
    public static String API_URL_V2 = "https://api.schoolapp.example";
    public static int HTTP_OK = 200;
    public static String AWS_S3_BUCKET_NAME = "YOUR_S3_BUCKET_NAME";

    public static String PUSH_ID = "push_id";
    public static String PUSH_TYPE = "push_type";

    // shared pref file name
    public static String PREFERENCE_FILENAME = "MySharedPref";


    public static String PARAM_APPCONFIG = "AppConfig";

    public static String APPCONFIG_EDUWISER     = "EDUWISER";
    public static String APPCONFIG_OFFICIAL     = "OFFICIAL";
    public static String APPCONFIG_EDU          = "EDU";
    public static String APPCONFIG_AKEMNET      = "AKEMNET";
}
