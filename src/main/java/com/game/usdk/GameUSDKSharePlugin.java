/*
 * Share plugin that reports every method as supported and passes each share request, with its
 * options and callback unchanged, to ShareCore bound to the given activity.
 */
package com.game.usdk;

import android.app.Activity;

import com.game.usdk.interfaces.IGameSharePluginApi;
import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.xutils.tools.log.LoggerU;

public class GameUSDKSharePlugin implements IGameSharePluginApi {

    /**
     * A compile-time true constant, so debug() always logs with the prefix.
     */
    private static final boolean DEBUG = true;

    private void debug(String content) {
        if (DEBUG) {
            LoggerU.i("[PLUGINS_AD] " + content);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void share(Activity activity, ShareOptions options, IShareCallback shareCallback) {
        ShareCore.instance().with(activity).oneKeyShare(options, shareCallback);
    }

}
