/*
 * Binds the device-id service by its explicit class, with no action, and reads the OAID with
 * transaction code 1 and no arguments.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Intent;

public class LenovoOaidProvider extends BinderOaidProvider {

    public LenovoOaidProvider() {
        super("com.zui.deviceidservice.IDeviceidInterface", 1);
    }

    @Override
    protected Intent serviceIntent() {
        return new Intent().setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
    }
}
