/*
 * Describes one HTTP call as a mutable builder: setters return the same object for chaining, and
 * send hands it to the NetworkClient it was created with. Parameters come in two maps, one encoded
 * by addParameter and one stored as given, which getParametersString joins into a query string.
 * send with a listener can wrap it so results reach it on the main thread through Network.handler.
 * cancel marks the request before asking the client to stop it.
 */
package com.galrotor.base.network;

import com.galrotor.base.common.util.Preconditions;
import com.galrotor.base.network.core.MainThreadListener;
import com.galrotor.base.network.core.MainThreadSimpleListener;
import com.galrotor.base.network.core.NetworkClient;
import com.galrotor.base.network.core.NetworkListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetworkRequest {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Set by cancel and never cleared.
     */
    public boolean cancelled;

    /**
     * Defaults are a POST request with results delivered on the main thread.
     */
    public boolean callbackOnMainThread = true;
    public String url;
    public String method = METHOD_POST;
    public Map<String, String> parameters;
    public Map<String, String> encodedParameters;
    public Map<String, String> headers;
    public Object tag;
    public NetworkListener listener;

    public final NetworkClient client;

    public NetworkRequest(NetworkClient client) {
        this.client = client;
    }

    public NetworkRequest setCallbackOnMainThread(boolean callbackOnMainThread) {
        this.callbackOnMainThread = callbackOnMainThread;
        return this;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    public NetworkRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public NetworkRequest setUrl(String url) {
        Preconditions.checkNotNull(url, "url can't be null.");
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public NetworkRequest setMethod(String method) {
        Preconditions.checkNotNull(method, "method can't be null.");
        this.method = method;
        return this;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 设置参数，默认进行URLEncoder编码
     */
    public NetworkRequest addParameter(String key, String value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        // Maps are created on first use, so getParameters, getEncodedParameters and getHeaders
        // return null until something is added.
        if (null == parameters) {
            parameters = new HashMap<>();
        }
        try {
            String keyStr = URLEncoder.encode(key, "UTF-8");
            // URLEncoder writes spaces as '+', which is rewritten to %20, while a literal '+' is
            // already %2B and is kept. Example: key "a b" and value "x+y" are stored as a%20b and
            // x%2By.
            keyStr = keyStr.replaceAll("\\+", "%20");
            String valueStr = URLEncoder.encode(value, "UTF-8");
            valueStr = valueStr.replaceAll("\\+", "%20");
            parameters.put(keyStr, valueStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public NetworkRequest addEncodedParameter(String key, String value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        if (null == encodedParameters) {
            encodedParameters = new HashMap<>();
        }
        // Stored exactly as given, so the caller must already have encoded key and value. A
        // repeated key replaces the earlier value, as in the other maps.
        encodedParameters.put(key, value);
        return this;
    }

    public Map<String, String> getEncodedParameters() {
        return encodedParameters;
    }

    public NetworkRequest addHeader(String key, String value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        if (null == headers) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public NetworkRequest addHeaders(Map<String, String> headers) {
        Preconditions.checkNotNull(headers);
        if (null == this.headers) {
            this.headers = new HashMap<>();
        }
        // Entries from the given map overwrite headers with the same keys.
        this.headers.putAll(headers);
        return this;
    }

    public Map<String, String> getHeaders() {
        if (null == headers) {
            return null;
        }
        // Returns a copy, so changes to the result do not reach the request; use addHeader or
        // removeHeader instead.
        return new HashMap<>(headers);
    }

    public void removeHeader(String key) {
        if (null != headers) {
            headers.remove(key);
        }
    }

    public String getParametersString() {
        // Encoded pairs come first, then pairs stored as given, each written as key=value& in
        // HashMap iteration order, which is unspecified. The result keeps a trailing '&' and is
        // empty when no parameters were added. Example: the pair above gives a%20b=x%2By&.
        StringBuilder sb = new StringBuilder();
        if (null != parameters) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }

        if (null != encodedParameters) {
            for (Map.Entry<String, String> entry : encodedParameters.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
        }
        return sb.toString();
    }

    public void send(NetworkListener l) {
        if (callbackOnMainThread) {
            // The simple-listener check comes first because such a listener is also a
            // NetworkListener and needs the string-delivering wrapper. A null listener stays null
            // either way.
            if (l instanceof OnSimpleNetworkRequestListener) {
                this.listener = new MainThreadSimpleListener((OnSimpleNetworkRequestListener) l);
            } else if (null != l) {
                this.listener = new MainThreadListener(l);
            } else {
                this.listener = null;
            }
        } else {
            // Without wrapping, the listener is called on whatever thread the client reports from.
            this.listener = l;
        }
        send();
    }

    public NetworkListener getOnNetworkRequestListener() {
        return listener;
    }

    /**
     * Sends with the listener already stored, or with none; send(NetworkListener) sets it first.
     */
    public void send() {
        client.send(this);
    }

    public void cancel() {
        // The flag is set before the client is told to cancel, and isCancelled reports it from
        // then on.
        cancelled = true;
        client.cancel(this);
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
