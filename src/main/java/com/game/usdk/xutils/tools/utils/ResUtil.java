/*
 * Each method looks up a style, layout or view id by resource name and hands the lookup to
 * ResourceMan. The three methods differ only in which ResourceMan lookup they call.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

import com.branefen.baselibs.utils.ResourceMan;

/**
 * Resource ids by name, in the application's own package.
 */
public class ResUtil {

    public static int style(Context context, String name) {
        return ResourceMan.getStyleId(context, name);
    }

    public static int layout(Context context, String name) {
        return ResourceMan.getLayoutId(context, name);
    }

    public static int view(Context context, String name) {
        return ResourceMan.getResourceId(context, name);
    }
}
