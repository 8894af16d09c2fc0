package com.game.usdk.plugin.share.scene;

import android.content.Context;

import com.game.usdk.plugin.share.config.ShareOptions;

/**
 * Fallback for unknown scenes: it keeps nothing, and its hooks only log.
 */
public class DefaultShare extends BaseShareScene {

    @Override
    public void init(Context context, ShareOptions shareOptions) {
        wLog("unknown scene:" + shareOptions.getScene());
    }
}
