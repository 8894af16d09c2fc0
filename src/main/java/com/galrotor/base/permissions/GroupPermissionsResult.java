package com.galrotor.base.permissions;

/**
 * The answers to a group; each result is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
public class GroupPermissionsResult {
    public int requestCode;
    public String[] permissions;
    public int[] results;
}
