/*
 * Shows the message as a short toast; Toast must be called on a thread with a Looper.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
