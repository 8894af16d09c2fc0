/*
 * Sets the ROM name and version once, in the static initializer, by checking a fixed list of
 * system property keys in order. The first key with a non-empty value sets both fields; if none
 * has a value, they stay "Android" and the release version.
 */
package com.galrotor.component.deviceinfo.device;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The maker's ROM, worked out once from the system properties that name it.
 */
public final class RomInfo {

    /**
     * Pairs of property key and ROM name; their order decides which one wins when several are set.
     */
    private static final String[][] ROMS = {
            {"ro.miui.ui.version.name", "MIUI"},
            {"ro.build.version.emui", "EMUI"},
            {"ro.build.version.opporom", "ColorOS"},
            {"ro.vivo.os.version", "Funtouch"},
    };

    public static String romName = "Android";
    public static String romVersion = Build.VERSION.RELEASE;

    static {
        for (String[] rom : ROMS) {
            String version = getProperty(rom[0]);
            if (!TextUtils.isEmpty(version)) {
                romName = rom[1];
                romVersion = version;
                break;
            }
        }
    }

    private static String getProperty(String key) {
        try {
            // The system properties class is not public API, so it is reached by reflection; any
            // failure returns null, which the loop treats as absent.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
