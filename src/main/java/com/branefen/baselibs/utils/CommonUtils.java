/*
 * Returns a device id string: the system Android ID when there is one, otherwise a random UUID
 * that is kept between calls.
 */
package com.branefen.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class CommonUtils {

    /**
     * The Android ID, or else a UUID made once and kept in preferences.
     */
    public static String getUnionDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The fallback has its own preferences file, so later calls return the same UUID for as
        // long as the file keeps the uuid key.
        SharedPreferences prefs = context.getSharedPreferences("union_device_id", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
