package com.galrotor.component.deviceinfo.identifier;

import android.os.Handler;
import android.os.Looper;

import com.galrotor.component.deviceinfo.OnOaidListener;

/**
 * Reads one identifier; when it differs from the cached value it is stored and handed to the
 * listener, on the main thread when the caller was there.
 */
abstract class IdTask implements Runnable {

    private final OaidManager oaidManager;
    private final String cachedValue;
    private final boolean isOnUIThread;
    private final OnOaidListener listener;
    private final String key;

    IdTask(String key, OaidManager oaidManager, String cachedValue, boolean isOnUIThread, OnOaidListener listener) {
        this.key = key;
        this.oaidManager = oaidManager;
        this.cachedValue = cachedValue;
        this.isOnUIThread = isOnUIThread;
        this.listener = listener;
    }

    abstract String read(IdProvider provider);

    @Override
    public void run() {
        String value = read(OaidManager.provider);
        final String id = value == null ? "" : value;
        if (id.equals(cachedValue)) {
            return;
        }
        oaidManager.save(key, id);
        if (isOnUIThread) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(id);
                }
            });
        } else {
            listener.onSuccess(id);
        }
    }
}
