/*
 * Transport base class: subclasses send and cancel NetworkRequest objects. The two timeouts are
 * plain fields that stay zero unless set, and this class stores them without reading them.
 */
package com.galrotor.base.network.core;

import com.galrotor.base.network.NetworkRequest;

public abstract class NetworkClient {

    public int readTimeoutMillis;
    public int connectTimeoutMillis;

    public abstract void cancel(NetworkRequest request);

    public abstract void send(NetworkRequest request);

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public void setReadTimeoutMillis(int readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public void setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
    }
}
