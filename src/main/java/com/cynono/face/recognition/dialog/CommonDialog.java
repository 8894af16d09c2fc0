/*
 * Builds a titled prompt with an optional help link, an HTML message and up to two buttons, all
 * looked up by resource name at run time. The setters only record values in a DialogParams holder,
 * and nothing reaches the views until show(). The layout is inflated in onCreate, which Dialog
 * runs during the first super.show(), and refreshView then copies every recorded value onto the
 * views. Because each show() reapplies the holder, one instance can be reconfigured and shown
 * again. Changes made while it is open appear only on the next show().
 */
package com.cynono.face.recognition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branefen.baselibs.utils.ResourceMan;
import com.cynono.face.recognition.dialog.DialogParams.ButtonType;
import com.cynono.face.recognition.dialog.DialogParams.ICancelClickListener;
import com.cynono.face.recognition.dialog.DialogParams.IConfirmClickListener;
import com.cynono.face.recognition.dialog.DialogParams.IHelpClickListener;

public class CommonDialog extends Dialog {

    /**
     * Records which context built this dialog. FaceRecognitionManager compares it by identity to
     * decide whether to reuse the instance or build a new one.
     */
    private Context context;

    private View rootView;

    private TextView tvTitle;

    private TextView tvHelp;

    private TextView tvMessage;

    private TextView tvConfirm;

    private TextView tvCancel;

    /**
     * Created once per dialog, so values persist across repeated shows until a setter overwrites
     * them.
     */
    private DialogParams dialogParams;

    /**
     * Uses the style named CommonDialogStyle, resolved by name through ResourceMan.
     */
    public CommonDialog(Context context) {
        this(context, ResourceMan.getStyleId(context, "CommonDialogStyle"));
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initData(context);
    }

    private void initData(Context context) {
        this.context = context;
        dialogParams = new DialogParams();
    }

    /**
     * The context this dialog was built with, whose window it shows in.
     */
    public Context getOwnerContext() {
        return context;
    }

    /**
     * Called only from onCreate, so the five view fields stay null until the dialog has first been
     * shown; refreshView relies on this having run.
     */
    private void initView() {
        rootView = View.inflate(getContext(),
                ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_dialog_face_recognition"),
                null);
        setContentView(rootView);

        tvTitle = rootView.findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_title"));
        tvHelp = rootView.findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_help"));
        tvMessage = rootView.findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_message"));
        tvCancel = rootView.findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_cancel"));
        tvConfirm = rootView.findViewById(ResourceMan.getResourceId(getContext(), "tv_recognition_dialog_confirm"));
    }

    /**
     * Each click handler looks up its listener in dialogParams when the click happens, not when it
     * is bound, so a listener set after show() still takes effect on the next click.
     */
    private void refreshView() {
        tvTitle.setText(dialogParams.getTitle());

        tvHelp.setVisibility(dialogParams.isHelpVisible() ? View.VISIBLE : View.GONE);
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (dialogParams.getHelpClickListener() != null) {
                    dialogParams.getHelpClickListener().onClickListener(CommonDialog.this);
                }
            }
        });

        // An empty or null message skips the update, so the view keeps whatever text it last
        // showed.
        if (!TextUtils.isEmpty(dialogParams.getMessage())) {

            // The message is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            tvMessage.setText(Html.fromHtml(dialogParams.getMessage()));
        }

        tvConfirm.setText(dialogParams.getConfirmContent());
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogParams.getConfirmClickListener() != null) {
                    dialogParams.getConfirmClickListener().onClickListener(CommonDialog.this);
                }
            }
        });

        tvCancel.setText(dialogParams.getCancelContent());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogParams.getCancelClickListener() != null) {
                    dialogParams.getCancelClickListener().onClickListener(CommonDialog.this);
                }
            }
        });

        // A null type leaves both buttons at their current visibility; the else branch, reached by
        // BOTH, shows both.
        if (dialogParams.getButtonType() != null) {
            if (dialogParams.getButtonType() == ButtonType.ONLY_CONFIRM) {
                tvConfirm.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
            } else if (dialogParams.getButtonType() == ButtonType.ONLY_CANCEL) {
                tvConfirm.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvConfirm.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per dialog instance, on the first show.
        initView();
    }

    public CommonDialog setButtonType(ButtonType buttonType) {
        dialogParams.setButtonType(buttonType);
        return this;
    }

    public CommonDialog setCancelClickListener(ICancelClickListener cancelClickListener) {
        dialogParams.setCancelClickListener(cancelClickListener);
        return this;
    }

    public CommonDialog setCancelContent(String cancelContent) {
        dialogParams.setCancelContent(cancelContent);
        return this;
    }

    /**
     * Maps to Dialog.setCancelable: false stops the back key and outside touches from dismissing,
     * which leaves the buttons as the only way out.
     */
    public CommonDialog setCancelType(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog setConfirmClickListener(IConfirmClickListener confirmClickListener) {
        dialogParams.setConfirmClickListener(confirmClickListener);
        return this;
    }

    public CommonDialog setConfirmContent(String confirmContent) {
        dialogParams.setConfirmContent(confirmContent);
        return this;
    }

    public CommonDialog setHelpClickListener(IHelpClickListener helpClickListener) {
        dialogParams.setHelpClickListener(helpClickListener);
        return this;
    }

    public CommonDialog setHelpVisible(boolean helpVisible) {
        dialogParams.setHelpVisible(helpVisible);
        return this;
    }

    public CommonDialog setMessage(String message) {
        dialogParams.setMessage(message);
        return this;
    }

    public CommonDialog setTitle(String title) {
        dialogParams.setTitle(title);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(): on the first call the views are created inside super.show(),
        // so the reverse order would dereference null view fields.
        refreshView();
    }
}
