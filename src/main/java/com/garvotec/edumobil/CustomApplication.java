/*
 * Keeps a static handle to the running Application, set in onCreate, plus an in-memory access
 * token; getContext dereferences that handle, so it needs onCreate to have run first.
 */
package com.garvotec.edumobil;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

public class CustomApplication extends Application {

    private static CustomApplication mApplication;
    /**
     * Held only in memory, so it is empty after a process restart until something sets it again.
     */
    private static String mAccessToken;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        FirebaseApp.initializeApp(this);
    }

    public static CustomApplication getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication.getApplicationContext();
    }

    public static String getAccessToken() {
        return mAccessToken;
    }

    public static void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
