/*
 * Tests ActivitiesManager against a MockWebServer. requestActivities posts the role's data to the
 * URL in the ACTIVITY_API_URL meta-data. The answer lists activity pages, each with a daily limit
 * and a delay, plus an optional float icon. The manager opens the pages one at a time as
 * WebViewActivity starts. The tests move time with the main looper, read opened pages from the
 * activity's started intents, and close a page by destroying its WebViewActivity, which lets the
 * next queued page open. The singleton is torn down after each test so its queue and icon don't
 * carry over.
 */
package com.game.usdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.game.usdk.model.GameUGameData;
import com.game.usdk.weidget.webview.WebViewActivity;
import com.game.usdk.xutils.tools.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesManagerTest {

    private MockWebServer server;
    /**
     * Volatile because the dispatcher reads activityData and writes params on the server's thread.
     */
    private volatile String activityData;
    private volatile String params;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/icon")) {
                    // Icon downloads fail with 404, yet the tests still expect the float icon view
                    // to exist and be clickable.
                    return new MockResponse().setResponseCode(404);
                }
                params = request.getBody().readUtf8();
                // activityData is inserted as raw text, so callers must pass valid JSON.
                return new MockResponse().setBody("{\"state\":1,\"msg\":\"ok\",\"data\":" + activityData + "}");
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the manager at this server before any request is made.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ACTIVITY_API_URL", server.url("/api").toString());
    }

    @After
    public void stopServer() throws Exception {
        // Clears the singleton's state before the next test.
        ActivitiesManager.INSTANCE.onDestroy();
        server.shutdown();
    }

    private static String page(String id, int dailyTimes, int delaySeconds) {
        return "{\"activity_id\":\"" + id + "\",\"page_url\":\"https://act.example/" + id
                + "\",\"daily_show_times\":" + dailyTimes + ",\"delay_show_seconds\":" + delaySeconds + "}";
    }

    /** Requests the list and idles the main looper until the answer has been handled. */
    private void request(String data) throws InterruptedException {
        activityData = data;
        int before = server.getRequestCount();
        ActivitiesManager.INSTANCE.requestActivities(activity, new GameUGameData("7", "S7", "r1", "Role"));
        // Waits up to about 3 s for the request to reach the server, then 100 ms more for the
        // answer to be handled, and then runs whatever was posted to the main looper.
        for (int i = 0; i < 300 && server.getRequestCount() == before; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Consumes the next started intent, so each page URL can be read only once.
        return intent == null ? null : intent.getStringExtra("url");
    }

    private View floatIcon() {
        return activity.getWindow().getDecorView().findViewById(ResUtil.view(activity, "gus_float_icon"));
    }

    @Test
    public void pagesOpenInOrderAndTheFloatIconOpensItsPage() throws Exception {
        request("{\"activeListConfig\":[" + page("a1", 3, 2) + "," + page("a2", 3, 5) + "],"
                + "\"floatIconConfig\":{\"activityId\":\"f1\",\"iconUrl\":\"" + server.url("/icon.png")
                + "\",\"pageUrl\":\"https://act.example/float\"}}");
        assertTrue(params.contains("sdkVersion=3.13.4"));

        assertNull(nextPage());
        // a1 has a 2-second delay, so nothing opens until the looper clock moves 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String first = nextPage();
        // The query carries the role's data in the order of the GameUGameData arguments, followed
        // by from_type=0.
        assertEquals("https://act.example/a1?sid=7&sname=S7&role_id=r1&role_name=Role&from_type=0", first);

        // Destroying the first page's activity opens the next queued page. Here that happens after
        // a plain idle, even though a2 has a 5-second delay.
        Robolectric.buildActivity(WebViewActivity.class, new Intent(activity, WebViewActivity.class)
                .putExtra("url", first)).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextPage().startsWith("https://act.example/a2?"));

        floatIcon().performClick();
        assertTrue(nextPage().startsWith("https://act.example/float?sid=7"));
        // Clicking the icon opens the float page with the role's query and records a statistics
        // event that includes its activity id.
        assertTrue(DataStatisticsManager.getEvents().contains("float_icon_open{activity_id=f1}"));
    }

    @Test(timeout = 30000)
    public void aLongerSecondListReplacesTheQueueWithoutBlocking() throws Exception {
        request("{\"activeListConfig\":[" + page("q1", 3, 0) + "]}");
        // q1 opens at once and is never closed. The second, longer list must replace it rather
        // than wait behind it.
        nextPage();
        request("{\"activeListConfig\":[" + page("q2", 3, 1) + "," + page("q3", 3, 0) + "," + page("q4", 3, 0) + "]}");
        assertNull(nextPage());

        // q2's 1-second delay has to pass before the first page of the new list opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String opened = "";
        for (String url; (url = nextPage()) != null; opened += url.substring(20, 22)) {
            Robolectric.buildActivity(WebViewActivity.class, new Intent(activity, WebViewActivity.class)
                    .putExtra("url", url)).setup().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("q2q3q4", opened);
    }

    @Test
    public void dailyLimitSkipsAShownPageAndNoFloatConfigRemovesTheIcon() throws Exception {
        // Each page may be shown only once a day.
        String list = "{\"activeListConfig\":[" + page("d1", 1, 0) + "," + page("d2", 1, 0) + "],"
                + "\"floatIconConfig\":{\"activityId\":\"f2\",\"iconUrl\":\"" + server.url("/icon.png")
                + "\",\"pageUrl\":\"https://act.example/float\"}}";
        request(list);
        assertTrue(nextPage().startsWith("https://act.example/d1?"));
        assertNotNull(floatIcon());

        // The same list with the float config cut off and the JSON object closed again. d1 was
        // already shown today and is skipped, so d2 opens, and the missing float config removes
        // the icon.
        request(list.substring(0, list.indexOf(",\"floatIconConfig\"")) + "}");
        assertTrue(nextPage().startsWith("https://act.example/d2?"));
        assertNull(floatIcon());
        // The skipped d1 page is not recognized as an activity URL.
        assertFalse(ActivitiesManager.INSTANCE.isActivityUrl("https://act.example/d1?from_type=1"));
    }
}
