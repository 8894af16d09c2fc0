package com.lanrato.gamessdk.modules.device.oaid;

/**
 * For makers without a known OAID service: no OAID.
 */
public class DefaultOaidProvider extends OaidProvider {

    @Override
    public String getOAID() {
        return "";
    }
}
