/*
 * Holds static slots for app and device values, plus helpers that read permission, memory, screen
 * and storage figures from system services each time they are called. The slots start null, except
 * appVersionCode at -1; the helpers here neither read nor fill them. getMemoryInfo uses
 * DeviceInfo.appContext, so that context must be set before the call.
 */
package com.galrotor.component.deviceinfo.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import com.galrotor.component.deviceinfo.DeviceInfo;

/**
 * Values DeviceInfo has read once; null means not read yet.
 */
public final class DeviceCache {

    public static String appVersionName;
    /**
     * -1 means not read yet, since a primitive long cannot be null.
     */
    public static long appVersionCode = -1L;
    public static String systemVersion;
    /**
     * Boxed so that null can mean not checked yet, separate from true and false.
     */
    public static Boolean isHarmonyOs;
    public static String deviceModel;
    public static String deviceManufacturer;
    public static String[] cpuSupportedAbis;
    public static String deviceBrand;
    public static String cpuModel;
    public static String deviceId;
    public static String subscriberId;
    public static String deviceName;
    public static String androidId;
    public static String serialNumber;
    public static String macAddress;

    /**
     * Tells whether READ_PHONE_STATE is granted at the moment of the call.
     */
    public static boolean hasPhonePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * {total, available} memory in bytes.
     */
    public static long[] getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) DeviceInfo.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Index 0 is totalMem and index 1 is availMem, both in bytes at the time of the call.
        return new long[]{memoryInfo.totalMem, memoryInfo.availMem};
    }

    /**
     * The display's real size.
     */
    public static Rect getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        // The Rect starts at the origin, so for a 1080x2400 display width() gives 1080 and
        // height() gives 2400.
        return new Rect(0, 0, size.x, size.y);
    }

    /**
     * {total, available} bytes of the data partition.
     */
    public static long[] getStorageInfo() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Index 0 is total bytes and index 1 is available bytes, read fresh on each call.
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }
}
