package com.galrotor.component.deviceinfo.identifier;

import android.content.SharedPreferences;

/**
 * The sp_oaid_cache preferences, set by DeviceInfo.init.
 */
public final class OaidPrefs {
    public static SharedPreferences preferences;
}
