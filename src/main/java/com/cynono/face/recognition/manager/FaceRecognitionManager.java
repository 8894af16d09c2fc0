/*
 * Coordinates the face recognition prompts: an entry dialog that starts recognition or leads to an
 * exit confirmation, a delay notice, and a help dialog whose text is fetched through the
 * host-supplied callback. The entry and delay dialogs dismiss each other before showing, and the
 * exit dialog's cancel button reopens the entry dialog, so the user moves between them without
 * stacking. The host sets an IFaceRecognitionCallback for reports, help text and logout. With none
 * set, reports are skipped and the help link does nothing. Starting recognition opens
 * RecognitionMainActivity with the account, name and ID card values as extras.
 */
package com.cynono.face.recognition.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.branefen.baselibs.utils.ResourceMan;
import com.cynono.face.recognition.activity.RecognitionMainActivity;
import com.cynono.face.recognition.dialog.CommonDialog;
import com.cynono.face.recognition.dialog.DialogParams.ButtonType;
import com.cynono.face.recognition.dialog.DialogParams.ICancelClickListener;
import com.cynono.face.recognition.dialog.DialogParams.IConfirmClickListener;
import com.cynono.face.recognition.dialog.DialogParams.IHelpClickListener;
import com.cynono.face.recognition.network.ICallback;
import com.cynono.face.recognition.network.RecognitionResult;

import java.util.HashMap;

/**
 * Process-wide singleton that owns the face recognition prompts. Each dialog is created with the
 * context of the call that needs it and is reused while later calls come from that same context;
 * they only reset its text and listeners. A call from another context builds the dialog anew.
 */
public class FaceRecognitionManager {

    /**
     * Created lazily by getInstance and never reassigned afterwards, so the dialogs and callback
     * it holds live for the whole process.
     */
    private static FaceRecognitionManager instance;

    /**
     * 实名请求回调
     */
    private IFaceRecognitionCallback faceRecognitionCallback;

    public IFaceRecognitionCallback getFaceRecognitionCallback() {
        return faceRecognitionCallback;
    }


    /**
     * 当前是否处于实名校验中的标记
     */
    private boolean isFaceVerifyProcessing = false;

    /**
     * Only stored and returned here; nothing else in this class sets or reads it.
     */
    public boolean isFaceVerifyProcessing() {
        return isFaceVerifyProcessing;
    }

    /**
     * Every use in this class null-checks the callback, so it may stay null; until it is set, no
     * report, help request or logout reaches the host.
     */
    public void setFaceRecognitionCallback(IFaceRecognitionCallback faceRecognitionCallback) {
        this.faceRecognitionCallback = faceRecognitionCallback;
    }

    public void setFaceVerifyProcessing(boolean faceVerifyProcessing) {
        isFaceVerifyProcessing = faceVerifyProcessing;
    }


    /**
     * 提示实名认证的弹窗
     */
    private CommonDialog recognitionDialog;

    /**
     * 退出提示
     */
    private CommonDialog exitDialog;

    /**
     * 延迟弹窗提示
     */
    private CommonDialog recognitionDelayDialog;

    /**
     * 帮助提示
     */
    private CommonDialog helpDialog;

    /**
     * 帮助内容
     */
    private String helpContent;


    private FaceRecognitionManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static FaceRecognitionManager getInstance() {
        if (instance == null) {
            synchronized (FaceRecognitionManager.class) {
                if (instance == null) {
                    instance = new FaceRecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Help text is requested only while the cache is empty. Once either outcome stores a non-empty
     * string, later taps show it without another request.
     */
    private void handleHelpDialog(Context context) {
        if (TextUtils.isEmpty(helpContent)) {
            // With no callback and no cached text, the tap is ignored.
            if (getInstance().getFaceRecognitionCallback() != null) {
                getInstance().getFaceRecognitionCallback().requestHelp(context, new ICallback<String>() {
                    @Override
                    public void onFail(String message) {
                        // A failure message is shown as the help text too and cached the same way;
                        // an empty failure message leaves the cache empty, so the next tap
                        // requests again.
                        helpContent = message;
                        showHelpDialog(context);
                    }

                    @Override
                    public void onSuccess(String result) {
                        helpContent = result;
                        showHelpDialog(context);
                    }
                });
            }
        } else {
            showHelpDialog(context);
        }
    }

    private void launchRecognition(Context context, String userAccount, String userName, String userIdCard) {
        // The three user values are passed through unchanged as string extras under these fixed
        // keys.
        Intent intent = new Intent(context, RecognitionMainActivity.class);
        intent.putExtra("USER_ACCOUNT_KEY", userAccount);
        intent.putExtra("USER_NAME_KEY", userName);
        intent.putExtra("USER_ID_CARD_KEY", userIdCard);
        context.startActivity(intent);
    }

    private void showHelpDialog(Context context) {
        if (helpDialog == null || helpDialog.getOwnerContext() != context) {
            helpDialog = new CommonDialog(context);
        }

        // Every field is reset on each call because a reused dialog still carries the previous
        // call's settings. Help is hidden here so the help dialog cannot open another help dialog.
        helpDialog.setTitle(context.getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_common_question_title")))
                .setMessage(helpContent)
                .setConfirmContent(context.getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_know")))
                .setButtonType(ButtonType.ONLY_CONFIRM)
                .setHelpVisible(false)
                .setConfirmClickListener(new IConfirmClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示退出对话框
     */
    public void showExitDialog(Context context) {
        if (exitDialog == null || exitDialog.getOwnerContext() != context) {
            exitDialog = new CommonDialog(context);
        }
        // Not cancelable, so only the two buttons close it. The button type is never set here: a
        // new dialog uses its BOTH default.
        exitDialog.setTitle(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_exit_enquire")))
                .setMessage(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_exit_message")))
                .setCancelType(false)
                .setHelpVisible(false)
                .setCancelContent(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_think_again")))
                .setCancelClickListener(new ICancelClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        exitDialog.dismiss();
                        // Closing the exit prompt shows the entry dialog again whenever one has
                        // been created.
                        if (recognitionDialog != null) {
                            recognitionDialog.show();
                        }
                    }
                })
                .setConfirmContent(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_confirm")))
                .setConfirmClickListener(new IConfirmClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        exitDialog.dismiss();
                        // Confirming exit reports event 18002 and then asks the host to log out;
                        // without a callback it only closes the prompt.
                        if (getInstance().getFaceRecognitionCallback() != null) {
                            getInstance().getFaceRecognitionCallback().eventReport(18002, null);
                            getInstance().getFaceRecognitionCallback().logoutClick();
                        }
                    }
                }).show();
    }


    public void showRecognitionDelayDialog(Context context) {
        // Dismissing the entry dialog first keeps the two recognition prompts from showing at
        // once; Dialog.dismiss on a dialog that is not showing has no effect.
        if (recognitionDialog != null) {
            recognitionDialog.dismiss();
        }

        if (recognitionDelayDialog == null || recognitionDelayDialog.getOwnerContext() != context) {
            recognitionDelayDialog = new CommonDialog(context);
        }
        // Only the cancel button is shown, labelled as an acknowledgement. Cancelability is never
        // set here, so a new dialog keeps Dialog's default of cancelable, while a reused one keeps
        // its last setting.
        recognitionDelayDialog.setTitle(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_title")))
                .setMessage(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_interrupt_remind")))
                .setHelpVisible(true)
                .setHelpClickListener(new IHelpClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        handleHelpDialog(context);
                    }
                })
                .setButtonType(ButtonType.ONLY_CANCEL)
                .setCancelContent(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_know")))
                .setCancelClickListener(new ICancelClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {

                        recognitionDelayDialog.dismiss();
                    }
                }).show();
    }

    /**
     * 显示实名认证对话框
     *
     * @param context 上下文
     */
    public void showRecognitionDialog(Context context, String userAccount, String userName, String userIdCard) {
        // Mirrors the delay dialog's rule: the delay notice is closed before the entry dialog
        // appears.
        if (recognitionDelayDialog != null) {
            recognitionDelayDialog.dismiss();
        }
        // Example: called twice from activity A, the same dialog is refilled with the new user
        // values. Called next from activity B, a new dialog bound to B replaces it.
        if (recognitionDialog == null || recognitionDialog.getOwnerContext() != context) {
            recognitionDialog = new CommonDialog(context);
        }
        // Listeners are replaced on every call, so confirm always launches with the user values of
        // the latest call, not those captured when the dialog was first built.
        recognitionDialog.setTitle(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_title")))
                .setMessage(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_recognition_remind")))
                .setHelpVisible(true)
                .setCancelType(false)
                .setHelpClickListener(new IHelpClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        handleHelpDialog(context);
                    }
                })
                .setButtonType(ButtonType.BOTH)
                .setConfirmContent(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_start")))
                .setConfirmClickListener(new IConfirmClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        // Confirm order: close the prompt, report status 1 and event 18003 if a
                        // callback exists, then open the recognition screen whether or not a
                        // callback is set.
                        recognitionDialog.dismiss();

                        if (getInstance().getFaceRecognitionCallback() != null) {
                            getInstance().getFaceRecognitionCallback().dataReport(1);
                            getInstance().getFaceRecognitionCallback().eventReport(18003, null);
                        }

                        launchRecognition(context, userAccount, userName, userIdCard);

                    }
                })
                .setCancelContent(context.getResources().getString(ResourceMan.getStringId(context, "sq_h5_sdk_face_recognition_dialog_suspend")))
                .setCancelClickListener(new ICancelClickListener() {
                    @Override
                    public void onClickListener(CommonDialog dialog) {
                        recognitionDialog.dismiss();

                        // Suspend leads to the exit confirmation, whose cancel button shows this
                        // dialog again, so the user can go back and forth between the two.
                        showExitDialog(context);
                    }
                })
                .show();
        // Reported on every call with a callback set, after the dialog is shown.
        if (getInstance().getFaceRecognitionCallback() != null) {
            getInstance().getFaceRecognitionCallback().eventReport(18001, null);
        }
    }

    /**
     * Implemented by the host; this class itself calls only dataReport, eventReport, requestHelp
     * and logoutClick.
     */
    public interface IFaceRecognitionCallback {

        /**
         * 上报实名状态
         *
         * @param status 状态码
         */
        void dataReport(int status);

        /**
         * 埋点上报
         *
         * @param entryId 入口id
         * @param params  参数
         */
        void eventReport(int entryId, HashMap<String, String> params);

        /**
         * 请求帮助
         *
         * @param context  上下文
         * @param callback 回调
         */
        void requestHelp(Context context, ICallback<String> callback);

        /**
         * 退出登录
         */
        void logoutClick();

        /**
         * 返回(实名中，点击返回按钮)
         */
        void recognitionBack();

        /**
         * 点击协议
         *
         * @param type 协议类型
         */
        void agreementClick(int type);

        /**
         * 点击客服
         *
         * @param context 上下文
         */
        void serviceClick(Context context);

        /**
         * 获取certifyId
         *
         * @param context     上下文
         * @param userAccount 账号
         * @param userName    姓名
         * @param idCard      身份证
         */
        void requestCertifyId(Context context, String userAccount, String userName, String idCard, ICallback<String> callback);

        /**
         * 获取实名认证结果
         *
         * @param context
         * @param userAccount
         * @param certifyId
         * @param faceToken
         */
        void requestRecognitionResult(Context context,
                                      String userAccount,
                                      String userName,
                                      String idCard,
                                      String certifyId,
                                      String faceToken,
                                      ICallback<RecognitionResult> callback);
    }
}
