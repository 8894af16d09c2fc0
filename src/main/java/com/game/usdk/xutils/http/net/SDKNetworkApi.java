/*
 * Sends form POSTs to the SDK server and routes each answer to one of three callbacks. When
 * requested, a loading dialog is shown before sending and dismissed on either result. A body that
 * isn't a JSON object with a state key goes to onNetError, just like a transport failure. State 1
 * goes to onSuccess and any other state to onError, both receiving msg and data as JSON text.
 */
package com.game.usdk.xutils.http.net;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrotor.base.network.Network;
import com.galrotor.base.network.NetworkRequest;
import com.galrotor.base.network.OnSimpleNetworkRequestListener;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.IOException;
import java.util.Map;

/**
 * Posts to the SDK's server, which answers {"state": int, "msg": string, "data": any}.
 */
public class SDKNetworkApi {

    private final Context context;
    /**
     * Fixed per instance: either every request through this object shows the dialog, or none does.
     */
    private final boolean showLoading;

    public SDKNetworkApi(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void postRequest(final String url, Map<String, String> params, final SDKNetworkCallback callback) {
        // Created per request, so concurrent requests each show and dismiss their own dialog.
        final Dialog loading = showLoading ? LoadingBuilder.createDialog(context, "加载中...") : null;
        if (loading != null) {
            loading.show();
        }
        NetworkRequest request = Network.createRequest().setUrl(url).setMethod(NetworkRequest.METHOD_POST);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are dropped; for example, {a=1, b=null} sends
                // only a=1.
                if (entry.getKey() != null && entry.getValue() != null) {
                    request.addParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        request.send(new OnSimpleNetworkRequestListener() {
            @Override
            public void onSuccess(NetworkRequest request, String response) {
                // Dismissed before any callback runs, on success and on failure alike.
                dismiss(loading);
                JSONObject envelope;
                try {
                    // A parse exception leaves envelope null, which the next check treats as a
                    // network error.
                    envelope = JSON.parseObject(response);
                } catch (Exception e) {
                    envelope = null;
                }
                if (envelope == null || !envelope.containsKey("state")) {
                    LoggerU.e("not a server envelope: " + response);
                    callback.onNetError(url);
                    return;
                }
                // getIntValue gives 0 for a null state, so {"state":null} goes to onError.
                int state = envelope.getIntValue("state");
                String msg = envelope.getString("msg");
                Object data = envelope.get("data");
                // For example, {"state":1,"msg":"ok","data":{"id":5}} calls onSuccess(1, "ok",
                // "{"id":5}"); a missing or null data gives null.
                String dataText = data == null ? null : JSON.toJSONString(data);
                // Only state 1 counts as success; for example, state 0 or state 2 calls onError.
                if (state == 1) {
                    callback.onSuccess(state, msg, dataText);
                } else {
                    callback.onError(state, msg, dataText);
                }
            }

            @Override
            public void onFailure(NetworkRequest request, IOException e) {
                dismiss(loading);
                LoggerU.e("request failed: " + url + ", " + e);
                callback.onNetError(url);
            }
        });
    }

    private static void dismiss(Dialog loading) {
        // The isShowing check makes a second dismiss harmless.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
