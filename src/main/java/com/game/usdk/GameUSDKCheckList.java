/*
 * Holds the SDK version string and global debug and sandbox switches.
 */
package com.game.usdk;

public class GameUSDKCheckList {
    // SDK版本号
    public static final String SDK_VERSION = "3.13.4";

    public static boolean isDebug = true;
    public static boolean isSandbox = false;
}
