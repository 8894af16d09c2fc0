/*
 * Keeps a queue of steps built from single and group requests. request stores the context and
 * listener and calls next. next either answers at once from checkSelfPermission or starts
 * PermissionsActivity and waits. The static current field lets PermissionsActivity reach this
 * object and call onResult. onResult removes the head step, reports it and calls next again, so
 * steps run in the order they were added. request needs a non-null listener and should come after
 * every step is added.
 */
package com.galrotor.base.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedList;

/**
 * Asks its requests in turn, each through PermissionsActivity, and reports every answer, then the
 * end. Permissions already granted answer at once without a prompt.
 */
public class MultiPermissionsRequest {

    /** The request whose prompt is up; PermissionsActivity hands the answer to it. */
    static MultiPermissionsRequest current;

    /**
     * The head of the queue is the step in progress; it stays queued until onResult polls it.
     */
    private final LinkedList<Step> steps = new LinkedList<Step>();
    private Context context;
    private OnMultiPermissionsRequestListener listener;

    private static final class Step {
        final int requestCode;
        final String[] permissions;
        final String title;
        final String description;
        /**
         * group selects which listener method and result type receive the step's answer.
         */
        final boolean group;

        Step(int requestCode, String[] permissions, String title, String description, boolean group) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.title = title;
            this.description = description;
            this.group = group;
        }
    }

    /**
     * Package-private, so callers get instances through
     * PermissionsManager.createMultiPermissionsRequest.
     */
    MultiPermissionsRequest() {
    }

    public MultiPermissionsRequest addPermissionRequest(PermissionRequest request) {
        // A single permission becomes a one-element array, so both kinds share the check and
        // prompt path.
        steps.add(new Step(request.requestCode, new String[]{request.permission},
                request.rationaleTitle, request.rationaleDescription, false));
        return this;
    }

    public MultiPermissionsRequest addGroupPermissionsRequest(GroupPermissionsRequest request) {
        steps.add(new Step(request.requestCode, request.permissions,
                request.rationaleTitle, request.rationaleDescription, true));
        return this;
    }

    public void request(Context context, OnMultiPermissionsRequestListener listener) {
        this.context = context;
        this.listener = listener;
        next();
    }

    private void next() {
        Step step = steps.peek();
        // With the queue empty, current is cleared so a late answer is ignored, then completion is
        // reported; with no steps added, completion fires straight from request.
        if (step == null) {
            current = null;
            listener.onMultiPermissionsRequestCompleted();
            return;
        }
        int[] results = new int[step.permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < results.length; i++) {
            results[i] = context.checkSelfPermission(step.permissions[i]);
            // Example: CAMERA granted and RECORD_AUDIO denied give {GRANTED, DENIED} and
            // allGranted false, so the prompt opens for the whole step.
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            // A step whose permissions are all granted is answered without a prompt; onResult then
            // calls next, so granted steps recurse down the queue.
            onResult(step.requestCode, step.permissions, results);
            return;
        }
        // Set before launching, so PermissionsActivity's answer reaches this request.
        current = this;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, step.permissions)
                .putExtra(PermissionsActivity.EXTRA_REQUEST_CODE, step.requestCode)
                .putExtra(PermissionsActivity.EXTRA_TITLE, step.title)
                .putExtra(PermissionsActivity.EXTRA_DESCRIPTION, step.description);
        context.startActivity(intent);
    }

    void onResult(int requestCode, String[] permissions, int[] results) {
        Step step = steps.poll();
        // A missing step or a code different from the polled step's ends here, with no report and
        // no next call.
        if (step == null || step.requestCode != requestCode) {
            return;
        }
        if (step.group) {
            GroupPermissionsResult result = new GroupPermissionsResult();
            result.requestCode = requestCode;
            result.permissions = permissions;
            result.results = results;
            listener.onGroupPermissionsRequestResult(result);
        } else {
            PermissionResult result = new PermissionResult();
            result.requestCode = requestCode;
            // An interrupted prompt hands back empty arrays: the step names the permission.
            result.permission = permissions.length > 0 ? permissions[0] : step.permissions[0];
            result.result = results.length > 0 ? results[0] : PackageManager.PERMISSION_DENIED;
            listener.onPermissionRequestResult(result);
        }
        // Moves on only after the listener has seen this step's answer.
        next();
    }
}
