/*
 * Reads the OAID as the "value" column of the maker's id provider URI, with no selection
 * arguments.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.net.Uri;

public class VivoOaidProvider extends OaidProvider {

    @Override
    public String getOAID() {
        return queryValue(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null);
    }
}
