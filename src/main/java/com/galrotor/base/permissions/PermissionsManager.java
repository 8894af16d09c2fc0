/*
 * Shared entry point for checking one permission and for creating multi-step permission requests.
 */
package com.galrotor.base.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsManager {

    private static PermissionsManager instance;

    public static PermissionsManager getInstance() {
        if (instance == null) {
            // Created on the first call and reused after that.
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public MultiPermissionsRequest createMultiPermissionsRequest() {
        // Each call returns a new request with an empty queue.
        return new MultiPermissionsRequest();
    }
}
