/*
 * Base for listeners that want the response as a string. The stream overload is a final no-op, so
 * subclasses implement only the string success and failure callbacks.
 */
package com.galrotor.base.network;

import com.galrotor.base.network.core.NetworkListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * 不需要流的接口，成功时以字符串回调
 */

public abstract class OnSimpleNetworkRequestListener implements NetworkListener {

    @Override
    public final void onSuccess(NetworkRequest request, InputStream response) {}

    public abstract void onSuccess(NetworkRequest request, String response);

    @Override
    public abstract void onFailure(NetworkRequest request, IOException e);

}
