/*
 * Shows a non-cancelable, undimmed dialog whose layout is looked up by name through ResourceMan
 * and sized to the full display. Callers fill in its title and message text views from outside.
 * The views are resolved in onCreate, so setTitle and setMessage do nothing until onCreate has
 * run.
 */
package com.branefen.baselibs.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.branefen.baselibs.utils.ResourceMan;

public class SQPermissionRationaleDialog extends Dialog {

  private TextView messageView;
  private TextView titleView;

  public SQPermissionRationaleDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  public SQPermissionRationaleDialog(Context context) {
    super(context, ResourceMan.getStyleId(context, "sq_h5_sdk_dialog_style"));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setCancelable(false);
    this.setCanceledOnTouchOutside(false);
    Window window = this.getWindow();
    window.setDimAmount(0.0F);
    DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();

    // Explicit layout params with the screen's pixel width and height make the content fill the
    // display instead of wrapping its children.
    this.setContentView(this.getLayoutInflater().inflate(ResourceMan.getLayoutId(this.getContext(), "sq_h5_sdk_dialog_permission_rationale"), null), new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels));
    this.titleView = this.findViewById(ResourceMan.getResourceId(this.getContext(), "title"));
    this.messageView = this.findViewById(ResourceMan.getResourceId(this.getContext(), "message"));
  }

  public void setMessage(String message) {
    if (this.messageView != null) {
      this.messageView.setText(message);
    }

  }

  /**
   * Takes a String, so calls with a String bind here rather than to Dialog's CharSequence
   * setTitle; like setMessage, it is ignored before onCreate.
   */
  public void setTitle(String title) {
    if (this.titleView != null) {
      this.titleView.setText(title);
    }

  }
}
