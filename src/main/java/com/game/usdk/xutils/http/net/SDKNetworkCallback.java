package com.game.usdk.xutils.http.net;

/**
 * Outcome of an SDKNetworkApi request: state 1 is success, another state an error, and a
 * transport failure or an answer that is no envelope a net error.
 */
public abstract class SDKNetworkCallback {

    public abstract void onSuccess(int statusCode, String msg, String data);

    public abstract void onError(int errorCode, String msg, String data);

    public abstract void onNetError(String target);
}
