/*
 * Reads and writes a device-token flag, the access token, per-dialog show flags and a
 * version-check timestamp in the app's private preferences file. Every write goes through apply(),
 * which updates the in-memory values at once and saves to disk asynchronously.
 */
package com.garvotec.edumobil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotec.edumobil.types.Constants;

public class PrefUtils {
    /**
     * Stores isCopy under deviceTokenSent; clearIsSentDeviceToken removes that key instead of
     * writing false.
     */
    public static void saveIsSentDeviceToken(Boolean isCopy, Context context) {

        SharedPreferences.Editor editorPrefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        if (editorPrefs != null) {
            editorPrefs.putBoolean("deviceTokenSent", isCopy);
            editorPrefs.apply();
        }
    }

    public static void clearIsSentDeviceToken(Context context) {

        SharedPreferences.Editor editorPrefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        if (editorPrefs != null) {
            editorPrefs.remove("deviceTokenSent").apply();
        }
    }

    public static void  saveAccessToken(String token, Context context){
        SharedPreferences.Editor editorPrefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        if (editorPrefs != null) {
            editorPrefs.putString("access_token", token);
            editorPrefs.apply();
        }
    }

    /**
     * A null context, or a token that was never saved, yields null.
     */
    public static String getAccessToken(Context context){
        if(context == null){
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME,Context.MODE_PRIVATE);
        return prefs.getString("access_token", null);
    }

    /**
     * Stores the inverse of isClose under the title plus "_show"; e.g. isClose true for "Welcome"
     * writes Welcome_show = false.
     */
    public static void dontShowDialogAgain(Boolean isClose, Context context, String dialogTitle) {

        SharedPreferences.Editor editorPrefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        if (editorPrefs != null) {
            editorPrefs.putBoolean(dialogTitle + "_show", !isClose);
            editorPrefs.apply();
        }
    }

    /**
     * Defaults to true, so a dialog whose key was never written is shown.
     */
    public static boolean willShowDialogAgain(Context context, String dialogTitle) {
        return context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).getBoolean(dialogTitle + "_show", true);
    }

    /**
     * Stamps the current time, which starts a new 12-hour window for isAppVersionCheckExpired.
     */
    public static void resetAppVersionCheckExpireTime(Context context){
        SharedPreferences.Editor editorPrefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        if (editorPrefs != null) {
            editorPrefs.putLong("appVersionCheckExpire", System.currentTimeMillis());
            editorPrefs.apply();
        }
    }

    public static boolean isAppVersionCheckExpired(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME,Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first check after install, or after
        // clearAppVersionCheckExpireTime, counts as expired.
        long oldtime = prefs.getLong("appVersionCheckExpire",0);
        // expired once more than 12 hours have passed since the last check
        return System.currentTimeMillis() - oldtime > 12L * 60 * 60 * 1000;
    }

    /**
     * Writes 0 rather than removing the key; isAppVersionCheckExpired reads both the same way.
     */
    public static void clearAppVersionCheckExpireTime(Context context){
        SharedPreferences.Editor editorPrefs = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        if (editorPrefs != null) {
            editorPrefs.putLong("appVersionCheckExpire", 0);
            editorPrefs.apply();
        }
    }
}
