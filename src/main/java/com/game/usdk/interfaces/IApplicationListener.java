package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A game's hook into the application lifecycle, named in the APPLICATION_PROXY_NAME meta-data.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyCreate();

    void onProxyTerminate();
}
