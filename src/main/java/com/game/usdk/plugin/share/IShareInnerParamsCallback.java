package com.game.usdk.plugin.share;

import com.game.usdk.plugin.share.config.ShareOptions;

/**
 * Handed in by the SDK's caller: fetches the missing share parameters, then continues through
 * ShareCore.realShare.
 */
public interface IShareInnerParamsCallback {

    void requestShareParams(ShareOptions shareOptions);
}
