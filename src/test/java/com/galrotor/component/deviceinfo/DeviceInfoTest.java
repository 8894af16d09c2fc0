/*
 * Drives DeviceInfo under Robolectric. Platform services are first shadowed with fixed memory,
 * storage and network values, then the formatted getter strings are checked. Identifier lookups
 * are checked through a listener whose answers may arrive on another thread. freshProcess clears
 * the static state that DeviceInfo and OaidManager keep, so one test's initialization or cached id
 * cannot leak into the next. DeviceInfo.init runs before any getter or identifier request in every
 * test.
 */
package com.galrotor.component.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrotor.component.deviceinfo.device.DeviceCache;
import com.galrotor.component.deviceinfo.identifier.OaidManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Application app;
    /**
     * Synchronized because the listener can be called off the test thread while awaitIds reads the
     * size.
     */
    private final List<String> ids = Collections.synchronizedList(new ArrayList<String>());
    private final OnOaidListener listener = new OnOaidListener() {
        public void onSuccess(String id) { ids.add(id); }
    };

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric may reuse loaded classes between tests, so these statics would otherwise
        // keep the previous test's values.
        DeviceInfo.appContext = null;
        OaidManager.initialized = false;
        OaidManager.oaid = null;
        OaidManager.vaid = null;
        // An arm64 ABI keeps the identifier path enabled; x86AnswersNoId replaces it with x86_64.
        DeviceCache.cpuSupportedAbis = new String[]{"arm64-v8a"};
    }

    /**
     * Polls up to 300 times at 10 ms each, about 3 s, and idles the main looper every round so
     * callbacks posted there can run. The final assert is exact, so an extra answer fails the test
     * too.
     */
    private void awaitIds(int count) throws InterruptedException {
        for (int i = 0; i < 300 && ids.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, ids.size());
    }

    @Test
    public void gettersAnswerFromThePlatform() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB and 3L << 29 is 1.5 GiB, which the formatter renders as "4G" and
        // "1.5G".
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // With ShadowStatFs's 4096-byte blocks, 1 << 20 blocks make 4 GiB in total and 1 << 18
        // available blocks make 1 GiB, hence "4.0G" and "1.0G".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        DeviceInfo.init(app, "app-1");

        assertEquals("com.game.usdk", DeviceInfo.getPackageName());
        assertEquals("GameUSDK", DeviceInfo.getAppName());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getSystemVersion());
        assertEquals(Build.MODEL, DeviceInfo.getDeviceModel());
        assertEquals("4G", DeviceInfo.getFormattedTotalMemory());
        assertEquals("1.5G", DeviceInfo.getFormattedAvailableMemory());
        assertEquals("4.0G", DeviceInfo.getFormattedTotalStorageSize());
        assertEquals("1.0G", DeviceInfo.getFormattedAvailableStorageSize());
        // Robolectric's default display is 320 pixels wide and 470 high, so this string puts the
        // height first.
        assertEquals("470*320", DeviceInfo.getScreenResolutionRatio());
        assertEquals("Android", DeviceInfo.getRomName());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getRomVersion());
        // The shadowed LTE mobile connection is reported as "4G".
        assertEquals("4G", DeviceInfo.getNetworkTypeString());
    }

    @Test
    public void identifiersComeFromTheAdapterAndAreCached() throws Exception {
        DeviceInfo.init(app, "app-1");
        SharedPreferences cache = app.getSharedPreferences("sp_oaid_cache", 0);

        DeviceInfo.getOAID(listener);
        awaitIds(1);
        String oaid = ids.get(0);
        // The first id is obtained asynchronously. It is 36 characters long and is written to the
        // sp_oaid_cache preferences under "oaid".
        assertEquals(36, oaid.length());
        assertEquals(oaid, cache.getString("oaid", null));
        // A second request answers at once from the cached value, with no waiting.
        DeviceInfo.getOAID(listener);
        assertEquals(Arrays.asList(oaid, oaid), ids);

        // A vaid already stored in the cache is answered synchronously first. awaitIds(2) then
        // waits for a freshly obtained value, which replaces the stored one in the cache.
        cache.edit().putString("vaid", "stored-vaid").commit();
        ids.clear();
        DeviceInfo.getVAID(listener);
        assertEquals(Arrays.asList("stored-vaid"), ids);
        awaitIds(2);
        assertEquals(ids.get(1), cache.getString("vaid", null));
    }

    @Test
    public void x86AnswersNoId() {
        DeviceCache.cpuSupportedAbis = new String[]{"x86_64"};
        DeviceInfo.init(app, "app-1");
        // On an x86 ABI the listener gets NO_ID synchronously.
        DeviceInfo.getOAID(listener);
        assertEquals(Arrays.asList(DeviceInfo.NO_ID), ids);
    }
}
