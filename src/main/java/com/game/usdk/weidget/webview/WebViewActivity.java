/*
 * Shows the page whose URL and title arrive as intent extras, in a WebView with JavaScript
 * enabled. When destroyed, it notifies PAGE_CLOSED if ActivitiesManager counts the URL as an
 * activity page.
 */
package com.game.usdk.weidget.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.usdk.manager.ActivitiesManager;

/**
 * The SDK's web page screen.
 */
public class WebViewActivity extends Activity {

    /**
     * Extra keys shared with WebViewUtils.startWebView, which fills them in.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only activity pages are announced; other pages close without notifying anyone.
        if (ActivitiesManager.INSTANCE.isActivityUrl(url)) {
            WebViewUtils.PAGE_CLOSED.notifyObservers(url);
        }
    }
}
