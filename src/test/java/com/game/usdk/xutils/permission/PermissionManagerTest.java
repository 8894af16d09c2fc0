/*
 * Runs PermissionManager.requestInitPermissions from a Robolectric activity. The call starts a
 * PermissionsActivity, which shows an SQPermissionRationaleDialog and asks for one group at a
 * time: first the phone state permission, then the two storage permissions. answerPrompt plays the
 * user by building that screen from the started intent and delivering results to it. The callback
 * records each group's outcome and then "finish". Results use PackageManager's values, 0 for
 * granted and -1 for denied.
 */
package com.game.usdk.xutils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.branefen.baselibs.view.SQPermissionRationaleDialog;
import com.galrotor.base.permissions.PermissionsActivity;
import com.game.usdk.xutils.tools.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final List<String> answers = new ArrayList<>();
    private final PermissionManager.OnInitPermissionResultCallback callback = new PermissionManager.OnInitPermissionResultCallback() {
        // Records a single result as "permission=result" and a group as both arrays, so order and
        // values can be compared in one assert.
        public void onDevicePermission(String permission, int result) { answers.add(permission + "=" + result); }
        public void onStoragePermissions(String[] permissions, int[] results) {
            answers.add(Arrays.toString(permissions) + "=" + Arrays.toString(results));
        }
        public void onFinish() { answers.add("finish"); }
    };

    /** Opens the permission screen the game's activity started and answers its system prompt. */
    private String answerPrompt(Activity game, int result) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The screen is built from the intent the game actually started, so it receives whatever
        // extras PermissionManager put there.
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        // The dialog is taken as the one most recently shown, on the assumption that the new
        // screen shows its rationale during setup.
        SQPermissionRationaleDialog dialog = (SQPermissionRationaleDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(ResUtil.view(game, "title"))).getText().toString();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Every permission in the requested group gets the same answer.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Answering a prompt must close its rationale dialog.
        assertFalse(dialog.isShowing());
        return title;
    }

    @Test
    public void missingPermissionsAreAskedWithRationaleAndAnswered() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(PermissionManager.getInstance().requestInitPermissions(game, callback));
        assertEquals("需要申请设备信息权限", answerPrompt(game, PackageManager.PERMISSION_GRANTED));
        // The storage group is asked only after the device group has been answered, and it has its
        // own title.
        assertEquals("需要申请储存权限", answerPrompt(game, PackageManager.PERMISSION_DENIED));

        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE + "=0",
                "[" + Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]=[-1, -1]",
                "finish"), answers);
    }

    @Test
    public void interruptedPromptCountsAsDeniedAndGoesOn() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.getInstance().requestInitPermissions(game, callback);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Empty arrays, as when a prompt is interrupted, count as denied for the phone state
        // permission, and the storage prompt still follows.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        answerPrompt(game, PackageManager.PERMISSION_GRANTED);

        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE + "=-1",
                "[" + Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]=[0, 0]",
                "finish"), answers);
    }

    @Test
    public void secondAskWithinTwoDaysIsSkipped() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionManager.getInstance().requestInitPermissions(game, callback));
        // The first screen is taken but never answered.
        shadowOf(game).getNextStartedActivity();

        // A second call right after the first returns false and starts no screen.
        assertFalse(PermissionManager.getInstance().requestInitPermissions(game, callback));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
