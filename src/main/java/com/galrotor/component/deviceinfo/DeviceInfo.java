/*
 * Collects app, OS, hardware, network and identifier values for the rest of the program through
 * static methods, most of which read the Context stored by init, so init must run first. Most
 * getters fill a DeviceCache field on the first call and return the cached value afterwards,
 * replacing null with an empty string or another fixed default. Phone-state identifiers are gated
 * by SDK level and a permission check, and a value that is skipped stays null, so the next call
 * tries again. The OAID, AAID and VAID getters answer through a listener, using OaidManager's
 * in-memory value or else the SharedPreferences cache set up in init, and they also schedule a
 * background task.
 */
package com.galrotor.component.deviceinfo;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrotor.base.common.util.FormatUtils;
import com.galrotor.base.common.util.Preconditions;
import com.galrotor.base.common.util.ThreadUtils;
import com.galrotor.component.deviceinfo.device.DeviceCache;
import com.galrotor.component.deviceinfo.device.RomInfo;
import com.galrotor.component.deviceinfo.identifier.AaidTask;
import com.galrotor.component.deviceinfo.identifier.OaidInitializer;
import com.galrotor.component.deviceinfo.identifier.OaidManager;
import com.galrotor.component.deviceinfo.identifier.OaidPrefs;
import com.galrotor.component.deviceinfo.identifier.OaidTask;
import com.galrotor.component.deviceinfo.identifier.VaidTask;
import com.galrotor.component.deviceinfo.oaid.sq.OaidSdkAdapter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds no instance state; appContext and oaidManager are process-wide statics that init writes.
 */
public final class DeviceInfo {

    public static final String TAG = "DeviceInfo";

    /**
     * Value handed to OAID listeners when no identifier is looked up, as on x86 ABIs.
     */
    public static final String NO_ID = "";

    /**
     * Application context set by init; any getter that dereferences it throws NullPointerException
     * if init has not run.
     */
    public static Context appContext;

    /**
     * Created in init and handed to every OAID, AAID and VAID task.
     */
    public static OaidManager oaidManager;

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Reads the label from PackageManager on every call without caching; if the package is not
     * found, the stack trace is printed and an empty string is returned.
     */
    public static String getAppName() {
        String appName = "";
        PackageManager packageManager;
        ApplicationInfo application;
        try {
            packageManager = appContext.getPackageManager();
            application = packageManager.getApplicationInfo(getPackageName(), 0);
            appName = packageManager.getApplicationLabel(application).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * The version name is cached only after a successful lookup; a failed lookup leaves the cache
     * null, so it is retried on the next call and an empty string is returned meanwhile.
     */
    public static String getAppVersionName() {
        Context context = appContext;
        if (DeviceCache.appVersionName == null) {
            try {
                DeviceCache.appVersionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String versionName = DeviceCache.appVersionName;
        return versionName == null ? "" : versionName;
    }

    public static long getAppVersionCode() {
        Context context = appContext;
        // A negative cached code counts as not loaded yet; on API 28 and above the full long code
        // is read, and below that the int versionCode.
        if (DeviceCache.appVersionCode < 0L) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DeviceCache.appVersionCode = packageInfo.getLongVersionCode();
                } else {
                    DeviceCache.appVersionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Clamps the result so a failed lookup that leaves the cache negative never reaches
        // callers; for example, a cached -1 is returned as 0.
        return Math.max(DeviceCache.appVersionCode, 0L);
    }

    public static String getSystemVersion() {
        if (DeviceCache.systemVersion == null) {
            DeviceCache.systemVersion = Build.VERSION.RELEASE;
        }
        String systemVersion = DeviceCache.systemVersion;
        return systemVersion == null ? "" : systemVersion;
    }

    /**
     * Falls back to the language code when the default locale has no country, so a locale of just
     * "en" gives "en" rather than "".
     */
    public static String getSystemCountry() {
        String locale = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(locale)) {
            locale = Locale.getDefault().getLanguage();
        }
        return locale;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemTimeZone() {
        String zoneId = TimeZone.getDefault().getID();
        return zoneId == null ? "" : zoneId;
    }

    /**
     * 华为鸿蒙系统：com.huawei.system.BuildEx
     *
     * @return 是否是鸿蒙系统
     */
    public static boolean isHarmonyOS() {
        // The result is cached as a Boolean, and any failure in the reflective lookup (class or
        // method missing, invocation error) caches FALSE, so the reflection runs only until the
        // cache holds a value.
        if (DeviceCache.isHarmonyOs == null) {
            try {
                Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
                // The Class object is passed as the receiver, which reflection ignores when the
                // method is static; only the exact string "harmony" yields true.
                DeviceCache.isHarmonyOs = "harmony".equals(buildExClass.getMethod("getOsBrand").invoke(buildExClass));
            } catch (Throwable e) {
                DeviceCache.isHarmonyOs = Boolean.FALSE;
                Log.w(TAG, "Not harmony os.");
            }
        }
        Boolean isHarmonyOs = DeviceCache.isHarmonyOs;
        return isHarmonyOs != null && isHarmonyOs;
    }

    public static String getDeviceModel() {
        if (DeviceCache.deviceModel == null) {
            DeviceCache.deviceModel = Build.MODEL;
        }
        String deviceModel = DeviceCache.deviceModel;
        return deviceModel == null ? "" : deviceModel;
    }

    /**
     * RomInfo values are returned directly, without the empty-string fallback that the cached
     * getters apply.
     */
    public static String getRomVersion() {
        return RomInfo.romVersion;
    }

    public static String getRomName() {
        return RomInfo.romName;
    }

    public static String getDeviceManufacturer() {
        if (DeviceCache.deviceManufacturer == null) {
            DeviceCache.deviceManufacturer = Build.MANUFACTURER;
        }
        String manufacturer = DeviceCache.deviceManufacturer;
        return manufacturer == null ? "" : manufacturer;
    }

    /**
     * Below API 21 the list is built from CPU_ABI plus CPU_ABI2 when that is non-empty, so it
     * holds one or two entries; on API 21 and above it is SUPPORTED_ABIS as given.
     */
    public static String[] getCPUSupportedABIs() {
        if (DeviceCache.cpuSupportedAbis == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DeviceCache.cpuSupportedAbis = Build.SUPPORTED_ABIS;
            } else {
                String secondAbi = Build.CPU_ABI2;
                if (!TextUtils.isEmpty(secondAbi)) {
                    DeviceCache.cpuSupportedAbis = new String[]{Build.CPU_ABI, secondAbi};
                } else {
                    DeviceCache.cpuSupportedAbis = new String[]{Build.CPU_ABI};
                }
            }
        }
        String[] abis = DeviceCache.cpuSupportedAbis;
        // The single-entry fallback lets callers such as getOAID always read index 0.
        return abis == null ? new String[]{"unknown"} : abis;
    }

    public static String getDeviceBrand() {
        if (DeviceCache.deviceBrand == null) {
            DeviceCache.deviceBrand = Build.BRAND;
        }
        String brand = DeviceCache.deviceBrand;
        return brand == null ? "" : brand;
    }

    /**
     * Scans /proc/cpuinfo for the first line containing "Hardware" and caches the second
     * colon-separated field with its leading space kept; for example, "Hardware\t: X" gives " X".
     * If no line matches, the cache stays null, so the file is read again on every call and "" is
     * returned.
     */
    public static String getCpuModel() {
        if (DeviceCache.cpuModel == null) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader("/proc/cpuinfo");
                bufferedReader = new BufferedReader(fileReader);
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    if (line.contains("Hardware")) {
                        DeviceCache.cpuModel = line.split(":")[1];
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        String cpuModel = DeviceCache.cpuModel;
        return cpuModel == null ? "" : cpuModel;
    }

    public static String getNetworkTypeString() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Network type is not cached. Types other than mobile and Wi-Fi and unlisted mobile
        // subtypes all give "".
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // Wi-Fi returns the NetworkInfo type name rather than a fixed label like the mobile
            // cases.
            int type = activeNetworkInfo.getType();
            if (type != ConnectivityManager.TYPE_MOBILE) {
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return activeNetworkInfo.getTypeName();
                }
            } else {
                // mobile network: map the subtype to its generation
                int subtype = activeNetworkInfo.getSubtype();
                // Checked before the switch so NR gives "5G" and never reaches the default branch.
                if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                    return "5G";
                }
                // Groups mobile subtypes by generation; for example, HSPAP gives "3G", LTE gives
                // "4G" and GSM gives "2G".
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return "unknown";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        break;
                }
            }
        }
        return "";
    }

    /**
     * The device ID is read only below API 29; on API 23 to 28 it also needs
     * DeviceCache.hasPhonePermission, and below API 23 it is read directly. Any path that leaves
     * the cache null returns "" and is retried on the next call.
     */
    public static String getDeviceId() {
        Context context = appContext;
        if (DeviceCache.deviceId == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.Q) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (sdkInt >= Build.VERSION_CODES.M) {
                    if (DeviceCache.hasPhonePermission(context)) {
                        DeviceCache.deviceId = telephonyManager.getDeviceId();
                    } else {
                        Log.w(TAG, "getDeviceId() no permission.");
                    }
                } else {
                    DeviceCache.deviceId = telephonyManager.getDeviceId();
                }
            } else {
                Log.w(TAG, "getDeviceId() no support Android 10+.");
            }
        }
        String deviceId = DeviceCache.deviceId;
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Same gating as getDeviceId, but the cutoff is API 30, so API 29 still reads the subscriber
     * ID when the permission check passes.
     */
    public static String getSubscriberId() {
        Context context = appContext;
        if (DeviceCache.subscriberId == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.R) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (sdkInt >= Build.VERSION_CODES.M) {
                    if (DeviceCache.hasPhonePermission(context)) {
                        DeviceCache.subscriberId = telephonyManager.getSubscriberId();
                    } else {
                        Log.w(TAG, "getDeviceId() no permission.");
                    }
                } else {
                    DeviceCache.subscriberId = telephonyManager.getSubscriberId();
                }
            } else {
                Log.w(TAG, "getSubscriberId() no support Android 11+.");
            }
        }
        String subscriberId = DeviceCache.subscriberId;
        return subscriberId == null ? "" : subscriberId;
    }

    public static String getDeviceName() {
        if (DeviceCache.deviceName == null) {
            DeviceCache.deviceName = Build.DEVICE;
        }
        String deviceName = DeviceCache.deviceName;
        return deviceName == null ? "" : deviceName;
    }

    public static String getAndroidId() {
        Context context = appContext;
        if (DeviceCache.androidId == null) {
            // Cached only once Settings returns a non-null value; until then every call queries
            // the content resolver again.
            DeviceCache.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String androidId = DeviceCache.androidId;
        return androidId == null ? "" : androidId;
    }

    public static String getNetworkOperatorName() {
        // Not cached; a null TelephonyManager service gives "".
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
    }

    /**
     * On API 26 to 28 the serial needs the phone permission and Build.getSerial; on every other
     * level Build.SERIAL is cached as is, API 29 and above included.
     */
    public static String getDeviceSerialNumber() {
        Context context = appContext;
        if (DeviceCache.serialNumber == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.O && sdkInt < Build.VERSION_CODES.Q) {
                if (DeviceCache.hasPhonePermission(context)) {
                    DeviceCache.serialNumber = Build.getSerial();
                } else {
                    Log.w(TAG, "getSerialNumber() no permission.");
                }
            } else {
                DeviceCache.serialNumber = Build.SERIAL;
            }
        }
        String serialNumber = DeviceCache.serialNumber;
        return serialNumber == null ? "" : serialNumber;
    }

    /**
     * On API 23 to 29 the address is built from the hardware bytes of the wlan0 interface; on
     * other levels it comes from WifiManager's connection info. When nothing is found, the cache
     * stays null and the fixed "02:00:00:00:00:00" is returned.
     */
    public static String getMacAddress() {
        Context context = appContext;
        if (DeviceCache.macAddress == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M && sdkInt < Build.VERSION_CODES.R) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces != null) {
                        while (networkInterfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = networkInterfaces.nextElement();
                            if (TextUtils.equals(networkInterface.getName(), "wlan0")) {
                                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                                if (hardwareAddress != null && hardwareAddress.length > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (byte addressByte : hardwareAddress) {
                                        // Each byte becomes two uppercase hex digits plus a colon,
                                        // with negative bytes printed unsigned; for example, bytes
                                        // 0x0A and -1 give "0A:FF:".
                                        builder.append(String.format("%02X:", addressByte));
                                    }
                                    // Drops the trailing colon, so six bytes give 17 characters.
                                    if (builder.length() > 0) {
                                        builder.deleteCharAt(builder.length() - 1);
                                    }
                                    DeviceCache.macAddress = builder.toString();
                                    // Stops at the first wlan0 interface that has a non-empty
                                    // address.
                                    break;
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else {
                WifiInfo connectionInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo();
                if (connectionInfo != null) {
                    DeviceCache.macAddress = connectionInfo.getMacAddress();
                }
            }
        }
        String macAddress = DeviceCache.macAddress;
        return macAddress == null ? "02:00:00:00:00:00" : macAddress;
    }

    /**
     * Delivers the in-memory OAID if set; otherwise a non-empty value from the preferences cache
     * is copied into OaidManager.oaid and delivered at once.
     */
    public static void getOAID(OnOaidListener listener) {
        // x86 ABIs get no OAID
        boolean isX86 = getCPUSupportedABIs()[0].contains("x86");
        if (isX86) {
            listener.onSuccess(NO_ID);
            return;
        }
        String oaid = OaidManager.oaid;
        if (null != oaid) {
            listener.onSuccess(oaid);
        } else {
            String cachedOAID = OaidPrefs.preferences.getString("oaid", null);
            Log.i(TAG, "cachedOAID:" + cachedOAID);
            if (!TextUtils.isEmpty(cachedOAID)) {
                OaidManager.oaid = cachedOAID;
                listener.onSuccess(cachedOAID);
            }
            // The task receives the cached value (even if null or empty) and whether the caller is
            // on the main thread, and it is scheduled even after a cached value was already
            // delivered.
            boolean isOnUIThread = ThreadUtils.isMainThread();
            OaidManager.taskRunner.run(1, new OaidTask(oaidManager, cachedOAID, isOnUIThread, listener));
        }
    }

    /**
     * Same flow as getOAID for the AAID, without the x86 check, using the "aaid" preferences key
     * and the number 3 for the runner.
     */
    public static void getAAID(OnOaidListener listener) {
        String aaid = OaidManager.aaid;
        if (null != aaid) {
            listener.onSuccess(aaid);
        } else {
            String cachedAAID = OaidPrefs.preferences.getString("aaid", null);
            Log.i(TAG, "cachedAAID:" + cachedAAID);
            if (!TextUtils.isEmpty(cachedAAID)) {
                OaidManager.aaid = cachedAAID;
                listener.onSuccess(cachedAAID);
            }
            boolean isOnUIThread = ThreadUtils.isMainThread();
            OaidManager.taskRunner.run(3, new AaidTask(oaidManager, cachedAAID, isOnUIThread, listener));
        }
    }

    /**
     * Same flow as getAAID for the VAID, using the "vaid" preferences key and the number 2 for the
     * runner.
     */
    public static void getVAID(OnOaidListener listener) {
        String vaid = OaidManager.vaid;
        if (null != vaid) {
            listener.onSuccess(vaid);
        } else {
            String cachedVAID = OaidPrefs.preferences.getString("vaid", null);
            Log.i(TAG, "cachedVAID:" + cachedVAID);
            if (!TextUtils.isEmpty(cachedVAID)) {
                OaidManager.vaid = cachedVAID;
                listener.onSuccess(cachedVAID);
            }
            boolean isOnUIThread = ThreadUtils.isMainThread();
            OaidManager.taskRunner.run(2, new VaidTask(oaidManager, cachedVAID, isOnUIThread, listener));
        }
    }

    /**
     * The formatters below read index 0 of this array as total memory and index 1 as available
     * memory.
     */
    public static long[] getMemoryInfo() {
        return DeviceCache.getMemoryInfo();
    }

    public static String getFormattedTotalMemory() {
        long totalMemory = DeviceCache.getMemoryInfo()[0];
        return FormatUtils.sizeG(totalMemory, 0);
    }

    public static String getFormattedAvailableMemory() {
        long availableSize = DeviceCache.getMemoryInfo()[1];
        return FormatUtils.sizeG(availableSize, 1);
    }

    /**
     * Despite its name, it returns the available amount, exactly as getFormattedAvailableMemory
     * does.
     */
    @Deprecated
    public static String getAvailableTotalMemory() {
        return getFormattedAvailableMemory();
    }

    /**
     * Orders the sides so the longer one comes first whatever the rotation; for example, a Rect
     * with right 1080 and bottom 2340 gives "2340*1080".
     */
    public static String getScreenResolutionRatio() {
        Rect screenSize = DeviceCache.getScreenSize(appContext);
        int width = Math.max(screenSize.right, screenSize.bottom);
        int height = Math.min(screenSize.right, screenSize.bottom);

        return width + "*" + height;
    }

    public static Rect getScreenSize() {
        return DeviceCache.getScreenSize(appContext);
    }

    /**
     * The formatters below read index 0 as total storage and index 1 as available storage.
     */
    public static long[] getStorageInfo() {
        return DeviceCache.getStorageInfo();
    }

    public static String getFormattedTotalStorageSize() {
        long totalSize = DeviceCache.getStorageInfo()[0];
        return FormatUtils.sizeG(totalSize, 1);
    }

    public static String getFormattedAvailableStorageSize() {
        long availableSize = DeviceCache.getStorageInfo()[1];
        return FormatUtils.sizeG(availableSize, 1);
    }

    public static String generateRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Only a call made while appContext is null does any setup; later calls change nothing, even
     * with a different appID.
     */
    public static void init(Context context, String appID) {
        Preconditions.checkNotNull(context);
        if (null == appContext) {
            appContext = context.getApplicationContext();
            if (null == appContext) {
                // If the given context has no application context, it is wrapped so that
                // getApplicationContext falls back to the given context instead of returning null.
                appContext = new ContextWrapper(context) {
                    @Override
                    public Context getApplicationContext() {
                        Context applicationContext = super.getApplicationContext();
                        return null == applicationContext ? context : applicationContext;
                    }
                };
            }
            oaidManager = new OaidManager();
            Context initContext = appContext;
            // This static flag guards the preferences and provider setup separately from the
            // appContext check above.
            if (!OaidManager.initialized) {
                OaidManager.initialized = true;
                // The cache file is visible only to this app. This must run before any get*ID call,
                // since those read it without a null check.
                OaidPrefs.preferences = initContext.getApplicationContext().getSharedPreferences("sp_oaid_cache", Context.MODE_PRIVATE);
                ((OaidSdkAdapter) OaidManager.provider).init(initContext, appID);
                // The optional initializer runs after the provider, with the same context and
                // appID.
                OaidInitializer initializer = OaidManager.initializer;
                if (initializer != null) {
                    initializer.init(initContext, appID);
                }
            }
        }

    }

}
