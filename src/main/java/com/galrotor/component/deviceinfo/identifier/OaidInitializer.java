package com.galrotor.component.deviceinfo.identifier;

import android.content.Context;

/**
 * Extra set-up the app may hook into DeviceInfo.init.
 */
public interface OaidInitializer {

    void init(Context context, String appId);
}
