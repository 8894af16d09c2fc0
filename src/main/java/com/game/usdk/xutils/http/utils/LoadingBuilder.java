/*
 * Builds a dialog with no title bar that holds a spinning progress bar and the message text side
 * by side in a horizontal row with 40 px padding; the caller shows and dismisses it.
 */
package com.game.usdk.xutils.http.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingBuilder {

    /**
     * A dialog with a spinner and the message.
     */
    public static Dialog createDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(30, 0, 0, 0);
        layout.addView(textView);
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, because Android rejects a
        // feature request once content has been added.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }
}
