/*
 * Reads the OAID from the maker's supplementary-id service. The service is bound by its action and
 * explicit class, and the OAID is read with transaction code 3 and nothing written after the
 * interface token.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Intent;

public class AsusOaidProvider extends BinderOaidProvider {

    public AsusOaidProvider() {
        super("com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
    }

    @Override
    protected Intent serviceIntent() {
        return new Intent("com.asus.msa.action.ACCESS_DID").setClassName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
    }
}
