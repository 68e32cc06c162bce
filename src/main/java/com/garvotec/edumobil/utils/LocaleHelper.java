/*
 * Returns the language code of the locale in the context's current resource configuration, such as
 * en.
 */
package com.garvotec.edumobil.utils;

import android.content.Context;

public class LocaleHelper {

    public static String getUserLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
