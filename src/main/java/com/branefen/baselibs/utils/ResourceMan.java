/*
 * Turns resource names into ids at runtime, so callers find layouts, views, strings, styles and
 * colors by a name string instead of generated R constants.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

/**
 * Looks resources up by name in the application's own package.
 */
public class ResourceMan {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so an unknown name
     * yields 0 rather than an exception.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /**
     * Type "id" means a view id declared in a layout, for use with findViewById.
     */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }
}
