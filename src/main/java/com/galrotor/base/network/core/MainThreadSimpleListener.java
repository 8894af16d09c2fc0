/*
 * Main-thread wrapper for string listeners: posts code 2 with the string, or 3 with the failure,
 * to Network.handler. Being an OnSimpleNetworkRequestListener itself, it inherits the final no-op
 * stream callback.
 */
package com.galrotor.base.network.core;

import android.os.Message;

import com.galrotor.base.network.Network;
import com.galrotor.base.network.NetworkRequest;
import com.galrotor.base.network.OnSimpleNetworkRequestListener;

import java.io.IOException;

public class MainThreadSimpleListener extends OnSimpleNetworkRequestListener {

    public final NetworkListener listener;

    /**
     * The handler casts this listener to OnSimpleNetworkRequestListener for code 2, so it must be
     * one; NetworkRequest.send passes only such listeners here.
     */
    public MainThreadSimpleListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(NetworkRequest request, IOException e) {
        Message msg = Message.obtain(Network.handler, 3);
        msg.obj = new Object[]{listener, request, e};
        Network.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(NetworkRequest request, String response) {
        Message msg = Message.obtain(Network.handler, 2);
        msg.obj = new Object[]{listener, request, response};
        Network.handler.sendMessage(msg);
    }

}
