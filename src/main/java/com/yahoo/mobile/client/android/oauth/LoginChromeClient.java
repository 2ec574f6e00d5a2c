/*
 * Passes the web view's page-loading progress and page titles on to the hosting activity's window.
 */
package com.yahoo.mobile.client.android.oauth;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading progress of the login pages in the activity's title bar and uses the page
 * title as the activity title.
 */
final class LoginChromeClient extends WebChromeClient {

    private final YOAuthActivity login;
    private final Activity activity;

    LoginChromeClient(YOAuthActivity login, Activity activity) {
        this.login = login;
        this.activity = activity;
    }

    /**
     * WebView reports progress from 0 to 100, so 50 becomes 5000, which is half the bar.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The window progress bar runs from 0 to 10000.
        activity.setProgress(newProgress * 100);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles are skipped once the login activity is finishing, so a page that loads during
        // teardown does not rename it.
        if (title != null && !login.isFinishing()) {
            activity.setTitle(title);
        }
    }
}
