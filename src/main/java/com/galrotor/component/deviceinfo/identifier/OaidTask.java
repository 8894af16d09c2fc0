/*
 * Task that reads the OAID from the provider, stores it under the key oaid and passes a changed
 * value to the listener.
 */
package com.galrotor.component.deviceinfo.identifier;

import com.galrotor.component.deviceinfo.OnOaidListener;

public class OaidTask extends IdTask {

    public OaidTask(OaidManager oaidManager, String cachedValue, boolean isOnUIThread, OnOaidListener listener) {
        super("oaid", oaidManager, cachedValue, isOnUIThread, listener);
    }

    @Override
    String read(IdProvider provider) {
        return provider.getOAID();
    }
}
