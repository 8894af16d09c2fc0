/*
 * Checks how OAIDManager finds the device's OAID by manufacturer: Huawei and OnePlus through a
 * bound service answered by a hand-made Binder, vivo through a content provider, and an unknown
 * maker ending in an error. Every answer reaches the AppIdsUpdater, which appends to calls; the
 * test thread polls that list while idling the main looper, since answers may come later or from
 * another thread. Each test first clears the singleton so getInstance reads the manufacturer set
 * for that test.
 */
package com.lanrato.gamessdk.modules.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OAIDManagerTest {

    private Application app;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final OAIDManager.AppIdsUpdater listener = new OAIDManager.AppIdsUpdater() {
        public void onReturnOAID(String oaid) { calls.add("oaid " + oaid); }
        public void onError(String message) { calls.add("error"); }
    };

    /** A maker's OAID service: answers the call code with the id after checking the interface. */
    private static Binder service(final String descriptor, final int code, final List<String> arguments, final String oaid) {
        return new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                if (c != code) {
                    return false;
                }
                data.enforceInterface(descriptor);
                while (data.dataAvail() > 0) {
                    arguments.add(data.readString());
                }
                reply.writeNoException();
                reply.writeString(oaid);
                return true;
            }
        };
    }

    /**
     * Answers a one-column cursor; only the path /IdentifierId/OAID gets the row vivo-oaid, any
     * other path yields an empty cursor.
     */
    public static class VivoProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            if (uri.getPath().equals("/IdentifierId/OAID")) {
                cursor.addRow(new Object[]{"vivo-oaid"});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void freshManager() throws Exception {
        // Sets the static instance to null so getInstance builds a new manager instead of reusing
        // one from an earlier test.
        Field instance = OAIDManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, running posted main-looper tasks each turn;
     * the last 50 ms wait lets a surplus callback arrive so the exact count check can catch it.
     */
    private void awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        assertEquals(count, calls.size());
    }

    private String stored() {
        // Mode 0 is MODE_PRIVATE; null means no id has been saved.
        return app.getSharedPreferences("SP_PHONE_DEVICE_INFO", 0).getString("KEY_DEVICE_OAID", null);
    }

    @Test
    public void huaweiGivesTheCachedValueThenTheNewId() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        // A cached id is saved first, so the listener is expected to hear it before the id fetched
        // from the service, and the store then holds the new one.
        app.getSharedPreferences("SP_PHONE_DEVICE_INFO", 0).edit().putString("KEY_DEVICE_OAID", "old-oaid").commit();
        List<String> arguments = new ArrayList<>();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.huawei.hwid", "OpenIdsService"),
                service("com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1, arguments, "hw-oaid"));

        OAIDManager.getInstance(app).getDeviceIds(listener);
        awaitCalls(2);

        assertEquals(Arrays.asList("oaid old-oaid", "oaid hw-oaid"), calls);
        assertEquals("hw-oaid", stored());
    }

    @Test
    public void oppoCallNamesThePackageAndTheIdType() throws Exception {
        ShadowBuild.setManufacturer("OnePlus");
        List<String> arguments = Collections.synchronizedList(new ArrayList<String>());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.heytap.openid", "IdentifyService"),
                service("com.heytap.openid.IOpenID", 1, arguments, "oppo-oaid"));

        OAIDManager.getInstance(app).getDeviceIds(listener);
        awaitCalls(1);

        assertEquals(Arrays.asList("oaid oppo-oaid"), calls);
        // Index 0 of the strings sent is the package name and index 2 the id type; index 1 is not
        // checked.
        assertEquals("com.game.usdk", arguments.get(0));
        assertEquals("OUID", arguments.get(2));
    }

    @Test
    public void vivoReadsItsContentProvider() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        Robolectric.setupContentProvider(VivoProvider.class, "com.vivo.vms.IdProvider");

        OAIDManager.getInstance(app).getDeviceIds(listener);
        awaitCalls(1);

        assertEquals(Arrays.asList("oaid vivo-oaid"), calls);
        assertEquals("vivo-oaid", stored());
    }

    @Test
    public void unknownMakerEndsInError() throws Exception {
        ShadowBuild.setManufacturer("Acme");

        OAIDManager.getInstance(app).getDeviceIds(listener);
        awaitCalls(1);

        // An unknown maker gives exactly one error and no id.
        assertEquals(Arrays.asList("error"), calls);
    }
}
