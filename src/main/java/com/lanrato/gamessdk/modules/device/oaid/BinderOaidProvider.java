/*
 * getOAID binds a maker's service and waits on a queue for the binder that onServiceConnected
 * hands over. It then makes one raw transaction with the constructor's descriptor and code.
 * Subclasses give the bind intent and may write arguments after the token. The calling thread
 * blocks for up to three seconds, and every failure gives "".
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Binds a maker's service and reads one string through its binder: the interface token, then
 * the call's arguments, then transaction code.
 */
abstract class BinderOaidProvider extends OaidProvider implements ServiceConnection {

    private static final long TIMEOUT_SECONDS = 3;

    private final String descriptor;
    private final int code;
    /**
     * Passes the binder from the connection callback to the thread waiting in getOAID; being a
     * blocking queue, it needs no other locking.
     */
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>();

    BinderOaidProvider(String descriptor, int code) {
        this.descriptor = descriptor;
        this.code = code;
    }

    protected abstract Intent serviceIntent();

    protected void writeArguments(Parcel data) {
    }

    @Override
    public String getOAID() {
        // If bindService returns false, the service was not found or could not be bound, so there
        // is nothing to wait for or unbind.
        if (!context.bindService(serviceIntent(), this, Context.BIND_AUTO_CREATE)) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // onServiceConnected is delivered on the main thread. Calling getOAID on the main
            // thread would therefore wait out the full timeout and give "".
            IBinder binder = binders.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            data.writeInterfaceToken(descriptor);
            writeArguments(data);
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply; the catch below turns it
            // into "".
            reply.readException();
            String oaid = reply.readString();
            return oaid == null ? "" : oaid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            data.recycle();
            reply.recycle();
            // Runs after success, timeout and exception alike, so each successful bind is matched
            // by one unbind.
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
