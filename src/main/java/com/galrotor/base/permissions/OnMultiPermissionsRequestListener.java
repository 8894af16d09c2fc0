/*
 * Receives each step's answer in single or group form, then one call once the queue is empty.
 */
package com.galrotor.base.permissions;

public interface OnMultiPermissionsRequestListener {

    void onPermissionRequestResult(PermissionResult permissionResult);

    void onGroupPermissionsRequestResult(GroupPermissionsResult permissionResult);

    void onMultiPermissionsRequestCompleted();
}
