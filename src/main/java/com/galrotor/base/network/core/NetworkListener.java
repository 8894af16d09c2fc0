/*
 * Receives the outcome of a sent request; it runs on the client's thread unless a main-thread
 * listener wraps it.
 */
package com.galrotor.base.network.core;

import com.galrotor.base.network.NetworkRequest;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkListener {

    /** 成功时回调，注意回调的执行线程 */
    void onSuccess(NetworkRequest request, InputStream response);
    /** 失败时回调，注意回调的执行线程 */
    void onFailure(NetworkRequest request, IOException e);

}
