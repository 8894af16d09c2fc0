/*
 * Runs three checks on the installed package: the application class must extend
 * GameUSDKApplication, INTERNET must be requested, and the listed SDK activities must be declared.
 * Each gap adds one to a counter, and the total is logged at the end. Nothing is thrown or
 * returned, so a failing check never stops the app.
 */
package com.game.usdk.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.game.usdk.GameUSDKApplication;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks that the manifest holds what the SDK needs, logging each missing item as an error.
 */
public class SelfCheckManager {

    private static final String[] ACTIVITIES = {
            "com.game.usdk.weidget.webview.WebViewActivity",
            "com.galrotor.base.permissions.PermissionsActivity",
            "com.cynono.face.recognition.activity.RecognitionMainActivity",
    };

    public static void init(Context context) {
        int missing = 0;
        try {
            PackageManager pm = context.getPackageManager();
            // A single lookup fetches both activities and permissions. Without these flags, both
            // arrays come back null.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
            String appClass = info.applicationInfo.className;
            // A null class name counts as missing. If Class.forName can't load the class, it
            // throws into the outer catch, which skips every later check.
            if (appClass == null || !GameUSDKApplication.class.isAssignableFrom(Class.forName(appClass))) {
                LoggerU.e("self check: application is not GameUSDKApplication: " + appClass);
                missing++;
            }
            // A null array means the manifest requests no permissions at all.
            if (info.requestedPermissions == null
                    || !Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)) {
                LoggerU.e("self check: missing permission " + Manifest.permission.INTERNET);
                missing++;
            }
            Set<String> declared = new HashSet<String>();
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    declared.add(activity.name);
                }
            }
            // For example, if only WebViewActivity is declared, two errors are logged and missing
            // grows by two.
            for (String activity : ACTIVITIES) {
                if (!declared.contains(activity)) {
                    LoggerU.e("self check: missing activity " + activity);
                    missing++;
                }
            }
        } catch (Exception e) {
            // Adds one to whatever was counted before the failure; for example, a failed package
            // lookup ends the check with missing at 1.
            LoggerU.e("self check failed: " + e);
            missing++;
        }
        LoggerU.i("self check done, missing items: " + missing);
    }
}
