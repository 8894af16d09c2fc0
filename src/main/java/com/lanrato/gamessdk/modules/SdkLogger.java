/*
 * Writes info, warn and debug lines under the tag "GamesSDK" with no debug check, so they are
 * always logged, and prints a null message as "null".
 */
package com.lanrato.gamessdk.modules;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "GamesSDK";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
