/*
 * Queries the maker's open-id content provider with selection argument "oaid" and returns its
 * "value" column.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.net.Uri;

public class MeizuOaidProvider extends OaidProvider {

    @Override
    public String getOAID() {
        return queryValue(Uri.parse("content://com.meizu.flyme.openidsdk/"), new String[]{"oaid"});
    }
}
