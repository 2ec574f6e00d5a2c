/*
 * Watches navigation in the sign-in web view. A URL starting with oob: ends the flow with
 * authorized set. Other pages show the loading view when they start and hide it when they finish.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the service's sign-in pages; the "oob:" callback address means the account is linked,
 * which is reported with RESULT_CANCELED and the service type (what the callers wait for).
 */
class ServiceWebViewClient extends WebViewClient {
    private final ServiceConnectActivity activity;

    ServiceWebViewClient(ServiceConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the web view from navigating to the oob: URL.
        if (url != null && url.startsWith("oob:")) {
            activity.authorized = true;
            activity.finishWithResult(Activity.RESULT_CANCELED);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The same check at page start catches oob: loads that get this far; stopLoading halts the
        // load before the activity finishes.
        if (url != null && url.startsWith("oob:")) {
            view.stopLoading();
            activity.authorized = true;
            activity.finishWithResult(Activity.RESULT_CANCELED);
            return;
        }
        activity.setLoadingVisible(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.setLoadingVisible(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // An error only marks the load as failed and hides the loading view; the activity stays
        // open.
        activity.loadFailed = true;
        activity.setLoadingVisible(false);
    }
}
