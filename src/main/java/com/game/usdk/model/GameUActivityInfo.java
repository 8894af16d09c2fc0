package com.game.usdk.model;

/**
 * One activity page of the list the server sends.
 */
public class GameUActivityInfo {
    public String activity_id;
    public String page_url;
    public int daily_show_times;
    public int delay_show_seconds;
}
