/*
 * Reads and writes string values in one private preferences file used across the app; the file is
 * opened by name on each call.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

public class ApplicationPrefUtils {
    private static final String PREFS_NAME = "application_prefs";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
