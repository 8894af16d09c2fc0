/*
 * Sets up statistics, self-check and startup events in attachBaseContext, reads the
 * ALLOW_MULTIPLE_PROCESSES meta-data flag, installs MultiDex, then hands every lifecycle callback
 * to the GameUSDKApplicationProxy singleton. Forwarding happens in the main process (process name
 * equal to the package name), or in every process when the flag is true. The flag is only set in
 * attachBaseContext, so the later callbacks depend on that method having run first in the same
 * process.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.SelfCheckManager;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

public class GameUSDKApplication extends Application {
    private boolean allowMultipleProcesses;

    /**
     * Looks up the name of the process that owns the current pid and compares it with the package
     * name, which Android uses as the default main process name.
     */
    private boolean isMainApplication() {
        String mainProcessName = getPackageName();
        String currentProcessName = SDKTools.getProcessName(Process.myPid());
        boolean isMain = mainProcessName.equals(currentProcessName);
        LoggerU.i("isMainApp:" + isMain);
        return isMain;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        DataStatisticsManager.init(this);
        SelfCheckManager.init(this); //应用自检
        EventManager.postEvent(1001, null);

        Bundle metaData = SDKTools.getMetaData(this);
        // Bundle.getBoolean returns false for a missing key, so without the meta-data entry only
        // the main process forwards to the proxy.
        allowMultipleProcesses = metaData.getBoolean("ALLOW_MULTIPLE_PROCESSES");

        //MultiDex
        //无论该Application是否运行在主进程，都调用此方法
        try {
            // Runs before the proxy hook, so classes in secondary dex files can be loaded when
            // listeners are created by reflection; a failure is only logged and startup continues.
            MultiDex.install(this);
        } catch (Exception e) {
            Log.e("GameUSDK", "MultiDex error! please check MultiDex jar");
        }

        // Both branches reduce to the same test used in the other callbacks: main process, or
        // multiple processes allowed.
        if (isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
        } else {
            if (allowMultipleProcesses) {
                GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The event is posted in every process, before the process filter is applied.
        EventManager.postEvent(1002, null);
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onAppCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventManager.postEvent(1003, null);
        if (allowMultipleProcesses || isMainApplication()) {
            GameUSDKApplicationProxy.getInstance().onTerminate();
        }
    }
}
