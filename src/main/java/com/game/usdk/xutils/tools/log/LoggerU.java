/*
 * Writes SDK log lines at four levels. The isDebug flag is read again on every call, so changing
 * it takes effect on the next message.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

import com.game.usdk.GameUSDKCheckList;

/**
 * SDK log under the tag "GameUSDK", written only while GameUSDKCheckList.isDebug is set.
 */
public class LoggerU {
    private static final String TAG = "GameUSDK";

    public static void i(String msg) {
        if (GameUSDKCheckList.isDebug) {
            // String.valueOf turns a null message into the text "null" before Log gets it.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (GameUSDKCheckList.isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (GameUSDKCheckList.isDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (GameUSDKCheckList.isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
