/*
 * Opens WebViewActivity with a URL and a title. It also holds the PAGE_CLOSED observable, which
 * the activity notifies on close, with ActivitiesManager registered as an observer.
 */
package com.game.usdk.weidget.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.usdk.manager.ActivitiesManager;

import java.util.Observable;

public class WebViewUtils {

    /**
     * Tells ActivitiesManager that an activity page has closed, so it opens the next one.
     */
    static final Observable PAGE_CLOSED = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            // java.util.Observable ignores notifyObservers unless setChanged was called first, so
            // this override lets every call through.
            setChanged();
            super.notifyObservers(arg);
        }
    };

    static {
        // WebViewActivity's reference to PAGE_CLOSED initialises this class, so ActivitiesManager
        // is registered before the first notification.
        PAGE_CLOSED.addObserver(ActivitiesManager.INSTANCE);
    }

    public static void startWebView(Context context, String url, String title, Bundle extra) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        if (extra != null) {
            // Extras are added after the url and title, so an extra under the key "url" or "title"
            // overrides them.
            intent.putExtras(extra);
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
