/*
 * Task that reads the VAID from the provider, stores it under the key vaid and passes a changed
 * value to the listener.
 */
package com.galrotor.component.deviceinfo.identifier;

import com.galrotor.component.deviceinfo.OnOaidListener;

public class VaidTask extends IdTask {

    public VaidTask(OaidManager oaidManager, String cachedValue, boolean isOnUIThread, OnOaidListener listener) {
        super("vaid", oaidManager, cachedValue, isOnUIThread, listener);
    }

    @Override
    String read(IdProvider provider) {
        return provider.getVAID();
    }
}
