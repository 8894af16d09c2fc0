/*
 * Shows a rationale dialog, then asks for the permissions named in the intent extras. When the
 * answer comes, it closes itself and passes the answer to whichever MultiPermissionsRequest is
 * current.
 */
package com.galrotor.base.permissions;

import android.app.Activity;
import android.os.Bundle;

import com.branefen.baselibs.view.SQPermissionRationaleDialog;

/**
 * Transparent screen that asks one request's permissions, with its rationale shown while the
 * system prompt is up, and hands the answer back to MultiPermissionsRequest.
 */
public class PermissionsActivity extends Activity {

    /**
     * Keys that MultiPermissionsRequest uses to fill the intent that starts this activity.
     */
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST_CODE = "request_code";
    static final String EXTRA_TITLE = "rationale_title";
    static final String EXTRA_DESCRIPTION = "rationale_description";

    private SQPermissionRationaleDialog rationaleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rationaleDialog = new SQPermissionRationaleDialog(this);
        rationaleDialog.show();
        // A missing title or description extra gives null text.
        rationaleDialog.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        rationaleDialog.setMessage(getIntent().getStringExtra(EXTRA_DESCRIPTION));
        // A missing request code extra defaults to 0, and the answer carries that code back.
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dialog and the activity close before the answer is forwarded, since onResult may at
        // once start the next step's activity.
        rationaleDialog.dismiss();
        finish();
        // When no request is waiting, the answer is dropped.
        if (MultiPermissionsRequest.current != null) {
            MultiPermissionsRequest.current.onResult(requestCode, permissions, grantResults);
        }
    }
}
