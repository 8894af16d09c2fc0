/*
 * Wraps a NetworkListener so its callbacks run on the main thread. Each result is posted to
 * Network.handler as code 1 for a stream or 3 for a failure, and the handler unpacks it and calls
 * the wrapped listener.
 */
package com.galrotor.base.network.core;

import android.os.Message;

import com.galrotor.base.network.Network;
import com.galrotor.base.network.NetworkRequest;

import java.io.IOException;
import java.io.InputStream;

public class MainThreadListener implements NetworkListener {

    public final NetworkListener listener;

    public MainThreadListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(NetworkRequest request, InputStream response) {
        Message msg = Message.obtain(Network.handler, 1);
        // The array order must match what the handler unpacks.
        msg.obj = new Object[]{listener, request, response};
        Network.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(NetworkRequest request, IOException e) {
        Message msg = Message.obtain(Network.handler, 3);
        msg.obj = new Object[]{listener, request, e};
        Network.handler.sendMessage(msg);
    }

}
