/*
 * A share target: init sets it up with a context and the options, and share sends the given
 * options.
 */
package com.game.usdk.plugin.share.scene;

import android.content.Context;

import com.game.usdk.plugin.share.config.ShareOptions;

public interface IShareScene {

    void init(Context context, ShareOptions shareOptions);

    void share(ShareOptions shareOptions);
}
