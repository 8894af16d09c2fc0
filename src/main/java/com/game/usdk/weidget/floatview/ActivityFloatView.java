/*
 * Inflates a floating activity icon with a close button and adds it to an activity's decor view.
 * Tapping the icon opens the current activity page through ActivitiesManager. Tapping close
 * reports a close event and asks ActivitiesManager to destroy the view. startFloatView attaches
 * the view once and reloads the icon image, and setFloatIconConfig swaps the settings that later
 * clicks and icon loads read.
 */
package com.game.usdk.weidget.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.usdk.manager.ActivitiesManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUActivityFloatInfo;
import com.game.usdk.xutils.ImageDownLoader;
import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * The activity icon floating over the game's window.
 */
public class ActivityFloatView {

    private final Context context;
    private final View rootView;
    private final ImageView iconView;
    /**
     * Not final, because setFloatIconConfig replaces it. The click listeners read it only when
     * clicked, so they follow the latest settings.
     */
    private GameUActivityFloatInfo floatInfo;

    public ActivityFloatView(Context context, GameUActivityFloatInfo floatInfo) {
        this.context = context;
        this.floatInfo = floatInfo;
        // Inflated with no parent, so the view stays detached until startFloatView adds it.
        rootView = LayoutInflater.from(context).inflate(ResUtil.layout(context, "gus_view_activity_float"), null);
        iconView = rootView.findViewById(ResUtil.view(context, "gus_float_icon"));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a click after setFloatIconConfig uses the new
                // activity id and page URL.
                ActivitiesManager.INSTANCE.realOpenActivityUrl(ActivityFloatView.this.context,
                        ActivityFloatView.this.floatInfo.activityId, ActivityFloatView.this.floatInfo.pageUrl,
                        ActivitiesManager.TYPE_ACTIVITY_FLOAT);
            }
        });
        rootView.findViewById(ResUtil.view(context, "gus_float_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close report uses the current activity id, and then ActivitiesManager
                // removes the view.
                DataReportManager.getInstance().reportActivityFloatClickEvent(ActivityFloatView.this.context,
                        ActivitiesManager.KEY_FLOAT_CLOSE, ActivityFloatView.this.floatInfo.activityId);
                ActivitiesManager.INSTANCE.destroyFloatView();
            }
        });
    }

    public void setFloatIconConfig(GameUActivityFloatInfo floatInfo) {
        this.floatInfo = floatInfo;
    }

    public void startFloatView(Activity activity) {
        // Skips the add when the view already has a parent, because ViewGroup.addView throws
        // IllegalStateException for a view that already has one.
        if (!isShowing()) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(rootView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The icon is fetched on every call, even when already showing, so a new config's icon
        // replaces the old one.
        final String iconUrl = floatInfo.iconUrl;
        ImageDownLoader.getInstance(context).downloadImage(iconUrl, new ImageDownLoader.OnImageLoaderListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // Drops stale results: for example, if icon A's download finishes after the config
                // switched to icon B, A is not shown.
                if (bitmap != null && imageUrl.equals(floatInfo.iconUrl)) {
                    iconView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public boolean isShowing() {
        // A parent means the view is attached to some window's view tree.
        return rootView.getParent() != null;
    }

    public void hideView() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Moves the icon; a width or height of -1 keeps that size.
     */
    public void update(int x, int y, int width, int height) {
        // The position is set on every call; the size changes only when at least one dimension
        // isn't -1.
        rootView.setX(x);
        rootView.setY(y);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Layout params are null until the view is added, so before startFloatView only the
        // position changes. For example, update(10, 20, -1, 80) moves the view to (10, 20), keeps
        // its width and sets its height to 80.
        if (params != null && (width != -1 || height != -1)) {
            if (width != -1) {
                params.width = width;
            }
            if (height != -1) {
                params.height = height;
            }
            rootView.setLayoutParams(params);
        }
    }
}
