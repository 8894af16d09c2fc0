/*
 * Holds the user name, which starts as an empty string rather than null.
 */
package com.game.usdk.model;

public class GameUser {

    private String uname = "";

    public String getUname() {
        return uname;
    }
}
