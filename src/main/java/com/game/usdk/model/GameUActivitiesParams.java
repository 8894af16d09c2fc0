/*
 * Captures four values once, at construction: package name, app version name, SDK version and
 * current user name. It exposes them only through getters.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;

/**
 * The activity request's parameters, as bean properties for fastjson.
 */
public class GameUActivitiesParams {
    private final String pname;
    private final String version;
    private final String sdkVersion;
    private final String uname;

    public GameUActivitiesParams(Context context) {
        pname = context.getPackageName();
        String versionName = "";
        try {
            // If the package lookup fails, the version falls back to an empty string.
            versionName = context.getPackageManager().getPackageInfo(pname, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // versionName can be null when the manifest sets none, so it is mapped to an empty string
        // too.
        version = versionName == null ? "" : versionName;
        sdkVersion = GameUSDKCheckList.SDK_VERSION;
        // Read only at construction, so later changes to the user are not reflected here.
        uname = GameUSDK.getInstance().getGameUser().getUname();
    }

    public String getPname() {
        return pname;
    }

    public String getVersion() {
        return version;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUname() {
        return uname;
    }
}
