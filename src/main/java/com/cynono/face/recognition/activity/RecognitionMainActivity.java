/*
 * Runs a face check on one screen. It shows the name and ID card passed in the intent. On start it
 * asks the manager's callback for a certify id, opens the camera, sends the photo as Base64 JPEG
 * and asks the callback for the verdict. FaceRecognitionManager holds the callback and a
 * processing flag: the flag is set on start and cleared on a pass or a failure. Each failure shows
 * its message and re-enables the start button so the user can try again.
 */
package com.cynono.face.recognition.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.branefen.baselibs.utils.ResourceMan;
import com.cynono.face.recognition.manager.FaceRecognitionManager;
import com.cynono.face.recognition.manager.FaceRecognitionManager.IFaceRecognitionCallback;
import com.cynono.face.recognition.network.ICallback;
import com.cynono.face.recognition.network.RecognitionResult;

import java.io.ByteArrayOutputStream;

/**
 * The recognition screen: asks the caller for a certify id, takes the face with the camera, asks
 * for the result and reports it.
 */
public class RecognitionMainActivity extends Activity {

    /**
     * Request code that onActivityResult matches to tell the camera's return apart from any other
     * result.
     */
    private static final int REQUEST_FACE = 1001;

    private String account;
    private String name;
    private String idCard;
    /**
     * Filled only by requestCertifyId's success and sent with the face photo, so it has no value
     * before that callback.
     */
    private String certifyId;
    private TextView messageView;
    private View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids come from ResourceMan by name; a missing name gives id 0 and no
        // view.
        setContentView(ResourceMan.getLayoutId(this, "sq_h5_sdk_activity_face_recognition"));
        // A missing extra stays null; setText(null) shows it as empty text.
        account = getIntent().getStringExtra("USER_ACCOUNT_KEY");
        name = getIntent().getStringExtra("USER_NAME_KEY");
        idCard = getIntent().getStringExtra("USER_ID_CARD_KEY");
        ((TextView) findView("tv_recognition_name")).setText(name);
        ((TextView) findView("tv_recognition_id_card")).setText(idCard);
        messageView = (TextView) findView("tv_recognition_message");
        startButton = findView("btn_recognition_start");

        findView("btn_recognition_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the exit before closing; the system back key goes through this same
                // listener.
                callback().recognitionBack();
                finish();
            }
        });
        findView("btn_recognition_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback().serviceClick(RecognitionMainActivity.this);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecognition();
            }
        });
    }

    /** The back key does what the on-screen back button does. */
    @Override
    public void onBackPressed() {
        findView("btn_recognition_back").performClick();
    }

    private View findView(String idName) {
        return findViewById(ResourceMan.getResourceId(this, idName));
    }

    private IFaceRecognitionCallback callback() {
        // Fetched from the manager on each use rather than kept in the activity.
        return FaceRecognitionManager.getInstance().getFaceRecognitionCallback();
    }

    private void startRecognition() {
        // Disabling the button stops a second tap from starting a parallel attempt; fail() turns
        // it back on.
        startButton.setEnabled(false);
        FaceRecognitionManager.getInstance().setFaceVerifyProcessing(true);
        callback().requestCertifyId(this, account, name, idCard, new ICallback<String>() {
            @Override
            public void onSuccess(String result) {
                certifyId = result;
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap in
                // the result extras under "data", which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FACE);
            }

            @Override
            public void onFail(String message) {
                fail(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FACE) {
            return;
        }
        // Each level is checked, so a cancelled capture with null data or extras takes the failure
        // branch instead of throwing.
        Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (resultCode != RESULT_OK || !(picture instanceof Bitmap)) {
            fail("未获取到人脸照片，请重试");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The Bitmap is compressed to JPEG at quality 90, and NO_WRAP makes the Base64 a single
        // line with no line breaks.
        String faceToken = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        callback().requestRecognitionResult(this, account, name, idCard, certifyId, faceToken,
                new ICallback<RecognitionResult>() {
                    @Override
                    public void onSuccess(RecognitionResult result) {
                        // Only a non-null result with passed true counts: it clears the flag,
                        // reports result.status and closes. A null result fails with a null
                        // message, shown as empty text.
                        if (result != null && result.passed) {
                            FaceRecognitionManager.getInstance().setFaceVerifyProcessing(false);
                            callback().dataReport(result.status);
                            finish();
                        } else {
                            fail(result == null ? null : result.message);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        fail(message);
                    }
                });
    }

    private void fail(String message) {
        // Shared by every failure branch above: clears the flag set in startRecognition, shows the
        // message and lets the user start again.
        FaceRecognitionManager.getInstance().setFaceVerifyProcessing(false);
        messageView.setText(message);
        startButton.setEnabled(true);
    }
}
