/*
 * Full-screen, non-cancelable dialog that inflates a permission-rationale layout sized to the
 * whole display. It exposes setters for its title and message text. Both setters write into views
 * that are looked up in onCreate, so they only take effect once the dialog has been created, for
 * example after show().
 */
package com.game.usdk.xutils.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

public class GameUSDKPermissionRationaleDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;

    public GameUSDKPermissionRationaleDialog(Context context) {
        // Uses the full-screen style resource looked up by name through ResUtil.
        super(context, ResUtil.style(context,"GameSDKFullScreenDialog"));
    }

    public GameUSDKPermissionRationaleDialog(Context context, int themeResId) {
        // themeResId is not passed on, so this builds the same dialog as the one-argument
        // constructor.
        super(context, ResUtil.style(context,"GameSDKFullScreenDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable and outside-touch cancel both off, neither the back key nor a tap
        // outside closes the dialog; it must be dismissed in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A dim amount of 0 leaves the screen behind the window undimmed.
        getWindow().setDimAmount(0);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        View contentView = getLayoutInflater().inflate(ResUtil.layout(getContext(),"gus_view_dialog_permission_rationale"), null);
        // Sizes the root view to the display's full pixel width and height, so the inflated layout
        // covers the screen.
        setContentView(contentView, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));

        titleView = findViewById(ResUtil.view(getContext(), "title"));
        messageView = findViewById(ResUtil.view(getContext(), "message"));
    }

    /**
     * Before onCreate has run, messageView is null and the text is silently dropped.
     */
    public void setMessage(String message) {
        if (messageView!=null) {
            messageView.setText(message);
        }
    }

    public void setTitle(String title) {
        if (titleView!=null) {
            titleView.setText(title);
        }
    }
}
