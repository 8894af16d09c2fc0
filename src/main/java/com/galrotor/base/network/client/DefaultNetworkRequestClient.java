/*
 * Sends NetworkRequests over HttpURLConnection on a cached thread pool. send queues the work;
 * execute builds the URL or form body, checks the status and gives the body to the request's
 * listener; cancel disconnects a live connection. The connections map links each request in flight
 * to its connection and is shared between worker threads and cancel's caller. Listeners run on the
 * worker thread and are skipped once the request reports that it is cancelled.
 */
package com.galrotor.base.network.client;

import com.galrotor.base.network.NetworkRequest;
import com.galrotor.base.network.OnSimpleNetworkRequestListener;
import com.galrotor.base.network.core.NetworkClient;
import com.galrotor.base.network.core.NetworkListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request with HttpURLConnection on a background thread.
 */
public class DefaultNetworkRequestClient extends NetworkClient {

    /**
     * A cached pool starts a thread when none is idle, so requests do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Concurrent because workers add and remove entries while cancel may run on another thread; an
     * entry lives from opening the connection to the end of execute.
     */
    private final Map<NetworkRequest, HttpURLConnection> connections = new ConcurrentHashMap<>();

    public static DefaultNetworkRequestClient create() {
        return new DefaultNetworkRequestClient();
    }

    @Override
    public void cancel(NetworkRequest request) {
        // disconnect makes a blocked read or write fail, and execute's catch then handles the
        // failure.
        HttpURLConnection connection = connections.remove(request);
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void send(final NetworkRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private void execute(NetworkRequest request) {
        NetworkListener listener = request.getOnNetworkRequestListener();
        HttpURLConnection connection = null;
        try {
            boolean isGet = NetworkRequest.METHOD_GET.equalsIgnoreCase(request.getMethod());
            String params = request.getParametersString();
            String url = request.getUrl();
            // Example: a URL ending in /p?a=1 with params b=2 becomes /p?a=1&b=2; without a ? it
            // gets ?b=2; empty params leave the URL unchanged.
            if (isGet && params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Registered right after opening, so cancel can reach it from this point on.
            connections.put(request, connection);
            connection.setRequestMethod(request.getMethod());
            // A timeout of zero or less leaves the connection's default in place.
            if (connectTimeoutMillis > 0) {
                connection.setConnectTimeout(connectTimeoutMillis);
            }
            if (readTimeoutMillis > 0) {
                connection.setReadTimeout(readTimeoutMillis);
            }
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                // Caller headers are set first, so for non-GET requests the Content-Type set below
                // replaces any Content-Type the caller gave.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!isGet) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and waits; a status outside 200-299, e.g. 404,
            // becomes the IOException "HTTP status 404" and is reported as a failure.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status);
            }
            InputStream body = connection.getInputStream();
            // A simple listener gets the whole body as a UTF-8 string; the cancel check comes
            // after the read, so a request cancelled mid-read gets no callback.
            if (listener instanceof OnSimpleNetworkRequestListener) {
                String text = readString(body);
                if (!request.isCancelled()) {
                    ((OnSimpleNetworkRequestListener) listener).onSuccess(request, text);
                }
            } else if (!request.isCancelled() && listener != null) {
                // Other listeners get the open stream and read it themselves; this method does not
                // close it.
                listener.onSuccess(request, body);
            }
        } catch (Exception e) {
            // A disconnect from cancel() can surface as an unchecked exception.
            if (!request.isCancelled() && listener != null) {
                // Wrapping non-IO exceptions means onFailure always receives an IOException.
                listener.onFailure(request, e instanceof IOException ? (IOException) e : new IOException(e));
            }
        } finally {
            // The finally drops the map entry on success, failure or cancel.
            connections.remove(request);
        }
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks to the end of the stream and decodes only at the end, so a
        // multi-byte character split across chunks still decodes correctly.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
