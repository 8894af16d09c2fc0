/*
 * Task that reads the AAID from the provider, stores it under the key aaid and passes a changed
 * value to the listener.
 */
package com.galrotor.component.deviceinfo.identifier;

import com.galrotor.component.deviceinfo.OnOaidListener;

public class AaidTask extends IdTask {

    public AaidTask(OaidManager oaidManager, String cachedValue, boolean isOnUIThread, OnOaidListener listener) {
        super("aaid", oaidManager, cachedValue, isOnUIThread, listener);
    }

    @Override
    String read(IdProvider provider) {
        return provider.getAAID();
    }
}
