package com.game.usdk.model;

/**
 * The floating icon's settings the server sends.
 */
public class GameUActivityFloatInfo {
    public String activityId;
    public String iconUrl;
    public String pageUrl;
}
