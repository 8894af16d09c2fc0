/*
 * Checks that GameUSDKApplication reads comma-separated listener class names from the
 * APPLICATION_PROXY_NAME meta-data and forwards each lifecycle call to those listeners in the
 * listed order. The two listener classes only append to the shared static calls list, which
 * nameListeners clears before each test. runLifecycle then calls attach, configuration change,
 * create and terminate directly. The main-process test also checks startup side effects:
 * statistics events, the registered share plugin and a self-check log line. The secondary-process
 * test expects no dispatch at all.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.manager.DataStatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameUSDKApplicationTest {

    /**
     * Static so that listener instances, which the application creates from class names, can reach
     * it.
     */
    static final List<String> calls = new ArrayList<>();

    public static class First implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) { calls.add("first.attach"); }
        public void onProxyConfigurationChanged(Configuration config) { calls.add("first.config"); }
        public void onProxyCreate() { calls.add("first.create"); }
        public void onProxyTerminate() { calls.add("first.terminate"); }
    }

    public static class Second implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) { calls.add("second.attach"); }
        public void onProxyConfigurationChanged(Configuration config) { calls.add("second.config"); }
        public void onProxyCreate() { calls.add("second.create"); }
        public void onProxyTerminate() { calls.add("second.terminate"); }
    }

    @Before
    public void nameListeners() {
        calls.clear();
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Written into the package's mutable meta-data before runLifecycle builds the application,
        // so the application can find both class names.
        metaData.putString("APPLICATION_PROXY_NAME", First.class.getName() + "," + Second.class.getName());
    }

    private void runLifecycle() {
        GameUSDKApplication app = new GameUSDKApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        app.onConfigurationChanged(new Configuration());
        app.onCreate();
        app.onTerminate();
    }

    @Test
    public void lifecycleReachesEveryListenerInOrder() {
        runLifecycle();

        // Each callback reaches both listeners, first then second, before the next callback
        // starts.
        assertEquals(Arrays.asList("first.attach", "second.attach", "first.config", "second.config",
                "first.create", "second.create", "first.terminate", "second.terminate"), calls);
        assertTrue(DataStatisticsManager.getEvents().containsAll(Arrays.asList("1001", "1002", "1003")));
        assertTrue(PluginFactory.getInstance().getSharePlugin() instanceof GameUSDKSharePlugin);
        boolean selfChecked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // One log line with this prefix is enough to count the self check as done.
            selfChecked |= item.msg.startsWith("self check done, missing items: 0");
        }
        assertTrue(selfChecked);
    }

    @Test
    public void secondaryProcessWithoutFlagDispatchesNothing() {
        // A process name with a ":remote" suffix after the package marks a secondary process; with
        // nothing else set, no listener receives any call.
        ShadowApplication.setProcessName("com.game.usdk:remote");
        runLifecycle();

        assertEquals(new ArrayList<String>(), calls);
    }
}
