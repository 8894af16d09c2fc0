/*
 * Drives the face-recognition flow under Robolectric: the prompt and exit dialogs, the delay
 * dialog with its cached help, and RecognitionMainActivity from the certify-id request through
 * camera capture to a passed result. Before each test the FaceRecognitionManager singleton is
 * reset by reflection. A callback is then installed that records each call as a short string and
 * answers requests synchronously, so each test can check one ordered call list at its end.
 */
package com.cynono.face.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cynono.face.recognition.activity.RecognitionMainActivity;
import com.cynono.face.recognition.dialog.CommonDialog;
import com.cynono.face.recognition.manager.FaceRecognitionManager;
import com.cynono.face.recognition.network.ICallback;
import com.cynono.face.recognition.network.RecognitionResult;
import com.cynono.face.recognition.view.AgreementView;
import com.game.usdk.xutils.tools.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest {

    /**
     * Ordered record of callback calls, such as "data 1" or "certify acc 张三 110101"; a test
     * compares the whole list at once.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setCallback() throws Exception {
        // The manager keeps its dialogs across tests; each test starts from a new manager.
        java.lang.reflect.Field instance = FaceRecognitionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new manager.
        instance.set(null, null);
        // This set-up activity hosts the dialogs and is the context for every ResUtil lookup in
        // the helpers.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceRecognitionManager.getInstance().setFaceRecognitionCallback(new FaceRecognitionManager.IFaceRecognitionCallback() {
            public void dataReport(int status) { calls.add("data " + status); }
            public void eventReport(int entryId, HashMap<String, String> params) { calls.add("event " + entryId); }
            public void requestHelp(Context context, ICallback<String> callback) {
                calls.add("help");
                // The answer contains HTML, and the help test expects the message to be shown
                // without the tags, so the manager must render it as markup.
                callback.onSuccess("<b>常见问题</b>的回答");
            }
            public void logoutClick() { calls.add("logout"); }
            public void recognitionBack() { calls.add("back"); }
            public void agreementClick(int type) { calls.add("agreement " + type); }
            public void serviceClick(Context context) { calls.add("service"); }
            public void requestCertifyId(Context context, String account, String name, String idCard, ICallback<String> callback) {
                calls.add("certify " + account + " " + name + " " + idCard);
                // Answers "cid-1" at once; the result request that follows must carry exactly this
                // certifyId.
                callback.onSuccess("cid-1");
            }
            public void requestRecognitionResult(Context context, String account, String name, String idCard,
                                                 String certifyId, String faceToken, ICallback<RecognitionResult> callback) {
                // Records only whether the face token is non-empty, which keeps the log
                // independent of the captured picture's contents.
                calls.add("result " + certifyId + " " + !faceToken.isEmpty());
                RecognitionResult result = new RecognitionResult();
                result.passed = true;
                // The screen test expects this status to come back through dataReport as "data 2".
                result.status = 2;
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Reads a TextView by resource name from either an Activity or a CommonDialog; an owner of any
     * other type fails the cast.
     */
    private String text(Object owner, String id) {
        TextView view = owner instanceof Activity ? ((Activity) owner).findViewById(ResUtil.view(activity, id))
                : ((CommonDialog) owner).findViewById(ResUtil.view(activity, id));
        return view.getText().toString();
    }

    /**
     * performClick runs the view's listener synchronously, so its effects are visible on the next
     * line.
     */
    private void click(CommonDialog dialog, String id) {
        dialog.findViewById(ResUtil.view(activity, id)).performClick();
    }

    /** The dialog lays out at its 300dp width or more, one-line title, all of it inside the window. */
    private boolean fitsWindow(CommonDialog dialog) {
        // Idling the main looper runs pending layout passes, so the widths, line counts and
        // positions read below are real.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.findViewById(ResUtil.view(activity, "tv_recognition_dialog_title"));
        // The title's parent is taken as the dialog's content root.
        View root = (View) title.getParent();
        int[] at = new int[2];
        root.getLocationInWindow(at);
        // The 300 is in dp and is scaled by density: at density 1.5 the root must be at least 450
        // px wide. Its bottom edge, window y plus height, must also lie within the decor view.
        return root.getWidth() >= 300 * activity.getResources().getDisplayMetrics().density
                && title.getLineCount() == 1 && at[1] + root.getHeight() <= dialog.getWindow().getDecorView().getHeight();
    }

    @Test
    public void promptStartsRecognitionAndExitLogsOut() {
        FaceRecognitionManager.getInstance().showRecognitionDialog(activity, "acc", "张三", "110101");
        // The prompt is the latest dialog; its title, message and fit are checked before any
        // click.
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("实名认证", text(prompt, "tv_recognition_dialog_title"));
        assertTrue(text(prompt, "tv_recognition_dialog_message").contains("人脸识别"));
        assertTrue(fitsWindow(prompt));

        // Confirm must start RecognitionMainActivity, carrying account, name and id card under the
        // three extra keys.
        click(prompt, "tv_recognition_dialog_confirm");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognitionMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("acc 张三 110101", started.getStringExtra("USER_ACCOUNT_KEY") + " "
                + started.getStringExtra("USER_NAME_KEY") + " " + started.getStringExtra("USER_ID_CARD_KEY"));

        // A second showing on the same activity must reuse the same dialog, because the clicks
        // below go to the earlier prompt reference.
        FaceRecognitionManager.getInstance().showRecognitionDialog(activity, "acc", "张三", "110101");
        click(prompt, "tv_recognition_dialog_cancel");
        // Cancelling the prompt opens the exit question as the newest dialog.
        CommonDialog exit = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出认证吗？", text(exit, "tv_recognition_dialog_title"));
        click(exit, "tv_recognition_dialog_cancel");
        // Cancelling the exit question must leave the prompt showing.
        assertTrue(prompt.isShowing());
        click(prompt, "tv_recognition_dialog_cancel");
        // The second cancel must bring back the same exit dialog object, since the earlier
        // reference is clicked to confirm.
        click(exit, "tv_recognition_dialog_confirm");

        // One ordered list covers both showings and all five clicks, ending with the single
        // logout.
        assertEquals(Arrays.asList("event 18001", "data 1", "event 18003", "event 18001", "event 18002", "logout"), calls);
    }

    @Test
    public void aPromptFromANewActivityIsBuiltForItWithOrWithoutACallback() {
        // With no callback at all, showing the prompt must not fail.
        FaceRecognitionManager.getInstance().setFaceRecognitionCallback(null);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        FaceRecognitionManager.getInstance().showRecognitionDialog(first.get(), "acc", "张三", "110101");
        CommonDialog old = (CommonDialog) ShadowDialog.getLatestDialog();
        // Destroying the first activity leaves the manager's prompt tied to a dead host.
        first.pause().stop().destroy();

        FaceRecognitionManager.getInstance().showRecognitionDialog(activity, "acc", "张三", "110101");
        // The manager must build a new dialog for the live activity and show it, not reuse the one
        // from the destroyed host.
        assertNotSame(old, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpIsFetchedOnceThenShownFromCache() {
        FaceRecognitionManager.getInstance().showRecognitionDelayDialog(activity);
        CommonDialog delay = (CommonDialog) ShadowDialog.getLatestDialog();
        // The delay dialog's message tells of an interruption, and the dialog must fit the window
        // like the prompt.
        assertTrue(text(delay, "tv_recognition_dialog_message").contains("中断"));
        assertTrue(fitsWindow(delay));

        // The first help click asks the callback, which answers at once, and opens a help dialog
        // whose text has the tags removed.
        click(delay, "tv_recognition_dialog_help");
        CommonDialog help = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("常见问题的回答", text(help, "tv_recognition_dialog_message"));
        click(help, "tv_recognition_dialog_confirm");
        // After help is closed, a second help click must reopen that same help dialog from cache
        // without a second request.
        click(delay, "tv_recognition_dialog_help");

        assertTrue(help.isShowing());
        // A single "help" entry proves the answer was fetched only once.
        assertEquals(Arrays.asList("help"), calls);
    }

    @Test
    public void screenGoesFromCertifyIdThroughTheFaceToAPassedResult() {
        // The screen reads account, name and id card from these three extras.
        Intent intent = new Intent(activity, RecognitionMainActivity.class).putExtra("USER_ACCOUNT_KEY", "acc")
                .putExtra("USER_NAME_KEY", "张三").putExtra("USER_ID_CARD_KEY", "110101");
        RecognitionMainActivity screen = Robolectric.buildActivity(RecognitionMainActivity.class, intent).setup().get();
        assertEquals("张三", text(screen, "tv_recognition_name"));
        Spanned agreement = (Spanned) ((TextView) screen.findViewById(ResUtil.view(activity, "tv_recognition_agreement"))).getText();
        // The screen's agreement text carries two clickable spans, while an AgreementView whose
        // text names only the privacy policy gets one, so the span count depends on the titles the
        // text contains.
        assertEquals(2, agreement.getSpans(0, agreement.length(), ClickableSpan.class).length);
        AgreementView privacyOnly = new AgreementView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "同意《隐私政策》").build());
        assertEquals(1, ((Spanned) privacyOnly.getText()).getSpans(0, privacyOnly.length(), ClickableSpan.class).length);

        // The service button reports through serviceClick, which is the first recorded call.
        screen.findViewById(ResUtil.view(activity, "btn_recognition_service")).performClick();
        screen.findViewById(ResUtil.view(activity, "btn_recognition_start")).performClick();
        // Start requests the certify id, then opens the camera for a result; the manager counts as
        // processing until a result comes back.
        assertTrue(FaceRecognitionManager.getInstance().isFaceVerifyProcessing());
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a bitmap under "data", the extra ACTION_IMAGE_CAPTURE uses for
        // its thumbnail when no output URI is given.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Receiving the picture makes the screen request the result with cid-1 and a non-empty
        // face token. Status 2 of the passed result is then reported as "data 2".
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, picture);

        assertFalse(FaceRecognitionManager.getInstance().isFaceVerifyProcessing());
        // A passed result ends processing and finishes the screen.
        assertTrue(screen.isFinishing());

        RecognitionMainActivity again = Robolectric.buildActivity(RecognitionMainActivity.class, intent).setup().get();
        // The screen's back button reports recognitionBack and finishes a new screen.
        again.findViewById(ResUtil.view(activity, "btn_recognition_back")).performClick();
        assertTrue(again.isFinishing());
        RecognitionMainActivity pressed = Robolectric.buildActivity(RecognitionMainActivity.class, intent).setup().get();
        pressed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both key events are sent because Activity handles the back key when it is released,
        // after a matching press.
        pressed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pressed.isFinishing());
        // Each back path records one "back", and the list also fixes the order of the service,
        // certify and result calls.
        assertEquals(Arrays.asList("service", "certify acc 张三 110101", "result cid-1 true", "data 2", "back", "back"), calls);
    }
}
