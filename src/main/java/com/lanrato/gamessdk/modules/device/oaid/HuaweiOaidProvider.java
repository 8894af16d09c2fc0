/*
 * Finds the open-device-id service by action inside the named package, then reads the OAID with
 * transaction code 1 and no arguments.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Intent;

public class HuaweiOaidProvider extends BinderOaidProvider {

    public HuaweiOaidProvider() {
        super("com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1);
    }

    @Override
    protected Intent serviceIntent() {
        return new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid");
    }
}
