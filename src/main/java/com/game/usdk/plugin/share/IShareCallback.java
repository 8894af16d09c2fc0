/*
 * Receives a share's outcome: either success, or failure with a numeric code and a message.
 */
package com.game.usdk.plugin.share;

public interface IShareCallback {

    void shareSuccess();

    void shareFail(int code, String msg);
}
