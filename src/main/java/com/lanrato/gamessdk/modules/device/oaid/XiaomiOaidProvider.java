/*
 * Creates the class through its no-argument constructor and calls getOAID(Context) on it. If the
 * class or method is absent, or the call throws, the result is "". Any non-null result is turned
 * into text with toString.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Context;

/**
 * The system's IdProviderImpl, by reflection.
 */
public class XiaomiOaidProvider extends OaidProvider {

    @Override
    public String getOAID() {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object oaid = clazz.getMethod("getOAID", Context.class).invoke(clazz.newInstance(), context);
            return oaid == null ? "" : oaid.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
