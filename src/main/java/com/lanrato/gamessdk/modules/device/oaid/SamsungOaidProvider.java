/*
 * Binds the device-id service by explicit package and class, then reads the OAID with transaction
 * code 1 and nothing after the interface token.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Intent;

public class SamsungOaidProvider extends BinderOaidProvider {

    public SamsungOaidProvider() {
        super("com.samsung.android.deviceidservice.IDeviceIdService", 1);
    }

    @Override
    protected Intent serviceIntent() {
        return new Intent().setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
    }
}
