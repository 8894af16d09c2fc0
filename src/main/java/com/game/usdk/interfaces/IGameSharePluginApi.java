/*
 * Contract for a share plug-in: it reports whether it supports a named method, and it shares
 * options from an activity through a callback.
 */
package com.game.usdk.interfaces;

import android.app.Activity;

import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.config.ShareOptions;

public interface IGameSharePluginApi {

    boolean isSupportMethod(String methodName);

    void share(Activity activity, ShareOptions options, IShareCallback shareCallback);
}
