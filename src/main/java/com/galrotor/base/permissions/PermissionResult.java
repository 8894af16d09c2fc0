package com.galrotor.base.permissions;

/**
 * The answer to one permission; result is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
public class PermissionResult {
    public int requestCode;
    public String permission;
    public int result;
}
