/*
 * Shows both permission rationale dialogs on a Robolectric activity and sets the title and message
 * after show. One shared helper then checks that the texts land in the views named "title" and
 * "message" and that the dialog content spans the display width.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.branefen.baselibs.view.SQPermissionRationaleDialog;
import com.game.usdk.xutils.permission.GameUSDKPermissionRationaleDialog;
import com.game.usdk.xutils.tools.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RationaleDialogsTest {

    private static void assertShows(Activity activity, Dialog dialog, String title, String message) {
        // Views are resolved by resource name at runtime through ResUtil, so both dialog classes
        // need layouts with these ids.
        TextView titleView = dialog.findViewById(ResUtil.view(activity, "title"));
        TextView messageView = dialog.findViewById(ResUtil.view(activity, "message"));
        assertTrue(dialog.isShowing());
        assertEquals(title, titleView.getText().toString());
        assertEquals(message, messageView.getText().toString());
        // The title view's grandparent is taken as the dialog's root layout, and its width must
        // equal the display width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                ((android.view.View) titleView.getParent().getParent()).getLayoutParams().width);
    }

    @Test
    public void bothDialogsShowFullScreenWithTitleAndMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SQPermissionRationaleDialog sq = new SQPermissionRationaleDialog(activity);
        // The setters are called after show to prove they update a dialog that is already visible.
        sq.show();
        sq.setTitle("需要申请设备信息权限");
        sq.setMessage("读取设备信息");
        assertShows(activity, sq, "需要申请设备信息权限", "读取设备信息");

        GameUSDKPermissionRationaleDialog gus = new GameUSDKPermissionRationaleDialog(activity);
        gus.show();
        gus.setTitle("需要申请储存权限");
        gus.setMessage("缓存图片");
        assertShows(activity, gus, "需要申请储存权限", "缓存图片");
    }
}
