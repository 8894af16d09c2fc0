/*
 * Thin wrappers over android.util.Log at info, debug, warning and error levels, either under the
 * fixed BaseLibs tag or under a tag the caller gives.
 */
package com.branefen.baselibs.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "BaseLibs";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null", so a null argument still logs.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * printLog, printErrorLog and printWarningLog log at info, error and warning under the
     * caller's tag.
     */
    public static void printLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printWarningLog(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
