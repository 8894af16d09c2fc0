/*
 * Holds the process-wide NetworkClient that every new NetworkRequest is bound to. It also holds
 * the main-thread Handler through which the main-thread listener wrappers deliver results.
 * createRequest picks a client on first use, and registerClient replaces it for requests created
 * later. Existing requests keep the client they were built with.
 */
package com.galrotor.base.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrotor.base.network.client.DefaultNetworkRequestClient;
import com.galrotor.base.network.core.NetworkClient;
import com.galrotor.base.network.core.NetworkListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public final class Network {

    /**
     * Null until the first createRequest or registerClient call.
     */
    public static NetworkClient client;

    // 1: 流回调成功, 2: 字符串回调成功, 3: 失败
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (2 == msg.what) {
                // Each message carries an array of listener, request and payload, in the order the
                // wrappers in the core package build it; the what code decides the payload type.
                Object[] array = (Object[]) msg.obj;
                OnSimpleNetworkRequestListener l = (OnSimpleNetworkRequestListener) array[0];
                NetworkRequest request = (NetworkRequest) array[1];
                String response = (String) array[2];
                l.onSuccess(request, response);
            } else if (1 == msg.what) {
                Object[] array = (Object[]) msg.obj;
                NetworkListener l = (NetworkListener) array[0];
                NetworkRequest request = (NetworkRequest) array[1];
                InputStream response = (InputStream) array[2];
                l.onSuccess(request, response);
            } else if (3 == msg.what) {
                Object[] array = (Object[]) msg.obj;
                NetworkListener l = (NetworkListener) array[0];
                NetworkRequest request = (NetworkRequest) array[1];
                IOException e = (IOException) array[2];
                l.onFailure(request, e);
            }
        }
    };

    public static NetworkRequest createRequest() {
        if (null == client) {
            try {
                // The OkHttp-based client is loaded by name and built through its static create
                // method, so this class compiles without it. Any failure, such as the class being
                // absent, falls back to the default client.
                Class<?> clazz = Class.forName("com.galrotor.base.network.okhttp3.OkHttpNetworkRequestClient");
                Method method = clazz.getMethod("create");
                client = (NetworkClient) method.invoke(null);
            } catch (Exception e) {
                client = DefaultNetworkRequestClient.create();
            }
        }
        return new NetworkRequest(client);
    }

    public static void registerClient(NetworkClient client) {
        Network.client = client;
    }

}
