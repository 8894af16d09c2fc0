/*
 * Stand-in for the Baidu action SDK (not served by any registry): logs every call it receives,
 * with its arguments, under the tag "BaiduAction".
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Every method only writes its arguments to the log: nothing is stored or sent, so init need not
 * come before logAction, setOaid or any other call.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void init(Context context, long appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String name) {
        Log.i(TAG, "logAction " + name);
    }

    public static void logAction(String name, JSONObject params) {
        Log.i(TAG, "logAction " + name + " " + params);
    }
}
