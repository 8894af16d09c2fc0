/*
 * Runs the Network request builder and SDKNetworkApi against a local MockWebServer, with a new
 * server for each test. Requests run off the main thread, and their listeners are posted to the
 * main looper. awaitResults therefore alternates real sleeps with idling that looper until the
 * expected number of results is recorded. Each listener adds one string to results, giving the
 * thread and body or the failure, and the tests compare those strings.
 */
package com.galrotor.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galrotor.base.network.core.NetworkListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private MockWebServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** Idles the main looper until a result arrives (callbacks are posted there). */
    private void awaitResults(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms give about five seconds in total. The assertion then fails if
        // fewer or more results have arrived.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    private OnSimpleNetworkRequestListener recorder() {
        return new OnSimpleNetworkRequestListener() {
            @Override
            public void onSuccess(NetworkRequest request, String response) {
                // Prefixing whether the callback ran on the main looper lets a test check the
                // thread, as in "true:pong".
                results.add((Looper.myLooper() == Looper.getMainLooper()) + ":" + response);
            }

            @Override
            public void onFailure(NetworkRequest request, IOException e) {
                results.add("failure:" + e.getMessage());
            }
        };
    }

    @Test
    public void postWithParametersAndHeaderComesBackOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));

        // No method is set here, and the server records POST, so POST is the default.
        Network.createRequest().setUrl(server.url("/api").toString())
                .addParameter("name", "玩家 1").addHeader("X-Token", "abc").send(recorder());
        awaitResults(1);

        assertEquals("true:pong", results.get(0));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("abc", recorded.getHeader("X-Token"));
        // The body is UTF-8 form encoding with a space written as %20, not +, and every pair, the
        // last included, is followed by "&".
        assertEquals("name=%E7%8E%A9%E5%AE%B6%201&", recorded.getBody().readUtf8());
    }

    @Test
    public void getSendsParametersInTheQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));

        Network.createRequest().setUrl(server.url("/q").toString()).setMethod(NetworkRequest.METHOD_GET)
                .addParameter("a", "1").send(recorder());
        awaitResults(1);

        // GET puts the same encoded pairs in the query, again with a trailing "&".
        assertEquals("/q?a=1&", server.takeRequest().getPath());
    }

    @Test
    public void streamListenerGetsTheBodyOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("stream"));

        Network.createRequest().setUrl(server.url("/s").toString()).send(new NetworkListener() {
            public void onSuccess(NetworkRequest request, InputStream response) {
                try {
                    // The stream is read inside the callback itself, so it must still be open on
                    // the main thread.
                    results.add((Looper.myLooper() == Looper.getMainLooper()) + ":" + new String(response.readAllBytes(), "UTF-8"));
                } catch (IOException e) {
                    results.add("unread:" + e);
                }
            }
            public void onFailure(NetworkRequest request, IOException e) { results.add("failure:" + e); }
        });
        awaitResults(1);

        assertEquals("true:stream", results.get(0));
    }

    @Test
    public void serverErrorAndRefusedConnectionReachOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Network.createRequest().setUrl(server.url("/err").toString()).send(recorder());
        awaitResults(1);
        // A 500 response reaches onFailure as an IOException with the message "HTTP status 500",
        // not onSuccess with an error body.
        assertEquals("failure:HTTP status 500", results.get(0));

        String refused = server.url("/gone").toString();
        // With the server shut down the connection is refused; only the failure prefix is checked,
        // since the message text comes from the transport.
        server.shutdown();
        Network.createRequest().setUrl(refused).send(recorder());
        awaitResults(2);
        assertTrue(results.get(1).startsWith("failure:"));
    }

    @Test
    public void cancelledRequestCallsBackNothing() throws Exception {
        // The two-second body delay keeps the response in flight.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(2, java.util.concurrent.TimeUnit.SECONDS));
        NetworkRequest request = Network.createRequest().setUrl(server.url("/slow").toString());
        request.send(recorder());
        // takeRequest returns once the server has received the request, so cancel happens after
        // sending and before the body arrives.
        server.takeRequest();
        request.cancel();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Half a second of waiting and idling must produce no callback at all, neither success nor
        // failure.
        assertEquals(Collections.emptyList(), results);
    }

    @Test
    public void sdkApiTurnsEnvelopesIntoCallbacks() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"state\":1,\"msg\":\"ok\",\"data\":{\"k\":\"v\"}}"));
        server.enqueue(new MockResponse().setBody("{\"state\":0,\"msg\":\"bad\",\"data\":[1]}"));
        server.enqueue(new MockResponse().setBody("<html>"));
        SDKNetworkCallback callback = new SDKNetworkCallback() {
            public void onSuccess(int statusCode, String msg, String data) { results.add("success " + msg + " " + data); }
            public void onError(int errorCode, String msg, String data) { results.add("error " + errorCode + " " + msg + " " + data); }
            public void onNetError(String target) { results.add("net " + target); }
        };
        SDKNetworkApi api = new SDKNetworkApi(RuntimeEnvironment.getApplication(), false);
        String url = server.url("/sdk").toString();
        // The three posts run one after another, each waiting for its own result, so the results
        // line up with the enqueued bodies in order.
        for (int i = 1; i <= 3; i++) {
            api.postRequest(url, Collections.singletonMap("k", "v"), callback);
            awaitResults(i);
        }

        // State 1 calls onSuccess with msg and with data as raw JSON text. State 0 calls onError
        // with the state as the error code. A body that is not JSON calls onNetError with the
        // request URL.
        assertEquals("success ok {\"k\":\"v\"}", results.get(0));
        assertEquals("error 0 bad [1]", results.get(1));
        assertEquals("net " + url, results.get(2));
    }
}
