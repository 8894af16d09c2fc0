/*
 * Reads and writes int and long values in a private SharedPreferences file named by the caller.
 * Reading a key that is absent gives 0. Writes use apply, which updates the in-memory values at
 * once and saves them to disk in the background.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * Values kept in the named SharedPreferences file.
 */
public class DBUtil {

    public static int getInteger(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setInteger(Context context, String prefsName, String key, int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void setLong(Context context, String prefsName, String key, long value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
