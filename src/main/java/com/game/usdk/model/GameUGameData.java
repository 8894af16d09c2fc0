/*
 * Holds zone and role ids and names. They are set only in the constructor, which takes any value
 * as given, null included, and nothing here changes them afterwards.
 */
package com.game.usdk.model;

/**
 * The player's zone and role.
 */
public class GameUGameData {
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;

    public GameUGameData(String zoneId, String zoneName, String roleId, String roleName) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
