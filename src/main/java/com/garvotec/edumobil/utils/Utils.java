/*
 * Reports whether primary external storage is mounted with read and write access by comparing its
 * state with MEDIA_MOUNTED.
 */
package com.garvotec.edumobil.utils;

import android.os.Environment;

public class Utils {

    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
