/*
 * Tells whether an activity can still host UI: it exists, is not finishing and is not destroyed.
 */
package com.game.usdk.xutils.tools.utils;

import android.app.Activity;

public class CommonUtils {

    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
