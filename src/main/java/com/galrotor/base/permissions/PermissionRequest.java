/*
 * Builder for asking one permission under a request code, with a rationale title and text that
 * MultiPermissionsRequest copies into a step.
 */
package com.galrotor.base.permissions;

public class PermissionRequest {
    /**
     * Set only in the constructor; the answer is matched to its step by this code.
     */
    final int requestCode;
    String permission;
    String rationaleTitle;
    String rationaleDescription;

    public PermissionRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionRequest setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionRequest setRationaleTitle(String rationaleTitle) {
        this.rationaleTitle = rationaleTitle;
        return this;
    }

    public PermissionRequest setRationaleDescription(String rationaleDescription) {
        this.rationaleDescription = rationaleDescription;
        return this;
    }
}
