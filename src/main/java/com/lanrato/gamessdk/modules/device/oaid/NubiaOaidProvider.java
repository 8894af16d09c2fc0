package com.lanrato.gamessdk.modules.device.oaid;

import android.net.Uri;
import android.os.Bundle;

/**
 * Nubia's identity provider answers a Bundle whose code 0 means its id is the OAID.
 */
public class NubiaOaidProvider extends OaidProvider {

    @Override
    public String getOAID() {
        Bundle bundle = context.getContentResolver()
                .call(Uri.parse("content://cn.nubia.identity/identity"), "getOAID", null, null);
        if (bundle == null || bundle.getInt("code", -1) != 0) {
            return "";
        }
        String oaid = bundle.getString("id");
        return oaid == null ? "" : oaid;
    }
}
