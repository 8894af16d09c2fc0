/*
 * Dispatch targets for the four share payload types (text, image, URL and mini-program), each
 * taking its own config class.
 */
package com.game.usdk.plugin.share.type;

import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.MiniProgramShareConfig;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;

public interface IShareType {

    void textShare(TextShareConfig textShareConfig);

    void imageShare(ImageShareConfig imageShareConfig);

    void urlShare(UrlShareConfig urlShareConfig);

    void miniProgramShare(MiniProgramShareConfig miniProgramShareConfig);
}
