/*
 * Stand-in for the GDT action SDK (not served by any registry): logs every call it receives,
 * with its arguments, under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    static final String TAG = "GDTAction";

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void logAction(String name) {
        Log.i(TAG, "logAction " + name);
    }

    public static void logAction(String name, JSONObject params) {
        Log.i(TAG, "logAction " + name + " " + params);
    }

    public static void setUserUniqueId(String uid) {
        Log.i(TAG, "setUserUniqueId " + uid);
    }
}
