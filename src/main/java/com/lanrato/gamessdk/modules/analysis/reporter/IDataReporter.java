/*
 * The contract an ad platform's reporter implements. It covers lifecycle and permission-result
 * hooks, event reports that each take a raw HashMap of parameters, setters for the unique uid and
 * the OAID, a privacy-consent call, and attaching a BaseDataReporter.OnReportListener.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

/**
 * An ad platform's conversion reporter.
 */
public interface IDataReporter {

    void init(Context context, HashMap hashMap);

    void onResume();

    void onPause();

    void onExitApp();

    void onLaunchApp();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void reportEnterGameEvent(HashMap hashMap);

    void reportRoleCreateEvent(HashMap hashMap);

    void reportRoleUpdateEvent(HashMap hashMap);

    void reportCustomEvent(HashMap hashMap);

    void reportPayEvent(HashMap hashMap);

    void reportRegEvent(HashMap hashMap);

    void setUniqueUid(String uniqueUid);

    void setOAID(String oaid);

    void agreePrivacy();

    void setReportListener(BaseDataReporter.OnReportListener listener);
}
