/*
 * Builder for asking several permissions together under one request code and one rationale;
 * MultiPermissionsRequest copies its package-private fields into a step.
 */
package com.galrotor.base.permissions;

public class GroupPermissionsRequest {
    /**
     * Set only in the constructor; it goes to the system prompt and is compared with the answer's
     * code to match the answer to its step.
     */
    final int requestCode;
    String[] permissions;
    String rationaleTitle;
    String rationaleDescription;

    public GroupPermissionsRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public GroupPermissionsRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public GroupPermissionsRequest setRationaleTitle(String rationaleTitle) {
        this.rationaleTitle = rationaleTitle;
        return this;
    }

    public GroupPermissionsRequest setRationaleDescription(String rationaleDescription) {
        this.rationaleDescription = rationaleDescription;
        return this;
    }
}
