/*
 * Lazily created singleton that passes Application lifecycle calls on to IApplicationListener
 * objects built by reflection. onAppAttachBaseContext must come first: it stores the application,
 * clears the list, loads plugin info through PluginFactory, then reads the comma-separated
 * APPLICATION_PROXY_NAME meta-data, instantiates each named class and calls
 * onProxyAttachBaseContext on each. The configuration, create and terminate methods then replay
 * their callback over that same list in the order the names appeared.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.List;

public class GameUSDKApplicationProxy {

    private static final String APP_PROXY_NAME    = "APPLICATION_PROXY_NAME";
    private static final String APP_NAME_SPLIT_CHAR  = ",";
    private static final String DEFAULT_PKG_NAME  = "com.game.usdk";
    private static GameUSDKApplicationProxy instance;
    private              Application        application;
    /**
     * Listeners in meta-data order; rebuilt from scratch on every attach call.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);

    private GameUSDKApplicationProxy() {

    }

    public static GameUSDKApplicationProxy getInstance() {
        if (instance == null) {
            instance = new GameUSDKApplicationProxy();
        }

        return instance;
    }

    /**
     * Returns null for a null or empty name, or when the class cannot be found, instantiated or
     * accessed, and the caller skips nulls. A name beginning with "." gets the default package
     * prefixed, e.g. ".Foo" becomes "com.game.usdk.Foo". The class needs an accessible no-argument
     * constructor; if it does not implement IApplicationListener the cast throws, which is not
     * caught here and ends the caller's loop.
     */
    private IApplicationListener newApplicationInstance(String applicationName) {
        if (applicationName == null || SDKTools.isNullOrEmpty(applicationName))
            return null;

        if (applicationName.startsWith(".")) {
            //以“.”开头的简写，补全为默认包名
            applicationName = DEFAULT_PKG_NAME + applicationName;
            Log.e("GameUSDK", "[APPLICATION_PROXY_NAME] must NOT NULL");
        }

        try {
            LoggerU.i("the newApplication created,name:" + applicationName);
            return (IApplicationListener) Class.forName(applicationName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Application getApplication() {
        return application;
    }

    //attachBaseContext
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        try {
            LoggerU.i("onAppAttachBaseContext，go init [config] ");
            // Clearing first keeps a repeated attach from registering the same listeners twice.
            applicationListeners.clear();

            //加载所有的Plugin信息
            PluginFactory.getInstance().loadPluginInfo(base);

            Bundle metaData = SDKTools.getMetaData(base);
            if (metaData.containsKey(APP_PROXY_NAME)) {
                String appNames = metaData.getString(APP_PROXY_NAME);
                // A present but empty value returns here, so after the clear above no listener is
                // registered or notified.
                if (TextUtils.isEmpty(appNames)) {
                    // app name is a must
                    return;
                }

                // "a.B,,.C" splits into "a.B", "" and ".C"; the empty entry is skipped. Entries
                // are not trimmed, so spaces around a name become part of the class name.
                String[] array = appNames.split(APP_NAME_SPLIT_CHAR);
                for (String appName : array) {
                    if (TextUtils.isEmpty(appName)) {
                        continue;
                    }
                    LoggerU.i("add a new application listener:" + appName);
                    IApplicationListener applicationListener = newApplicationInstance(appName);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
            // All listeners are built before any is notified, then called in list order.
            for (IApplicationListener applicationListener : applicationListeners) {
                applicationListener.onProxyAttachBaseContext(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //configurationChanged
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // No try block here, so a listener exception reaches the Application callback.
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    //onCreate
    public void onAppCreate(Application application) {
        try {
            // application is set only in onAppAttachBaseContext; if that never ran, this throws
            // and is caught below, and no listener gets onProxyCreate.
            LoggerU.i("the application is " + this.application.toString());
            for (IApplicationListener applicationListener : applicationListeners) {
                applicationListener.onProxyCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //onTerminate
    public void onTerminate() {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyTerminate();
        }
    }
}
