/*
 * Sends the web screens' navigation and page events back to BaseWebViewActivity and tracks whether
 * a page is loading. Hand-back urls are checked in a fixed order: the dismiss path, then an slcc
 * value, then done. Every other url is left to the activity's shouldOverrideUrl, whose answer
 * decides whether the web view loads it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.share.account.util.AccountUtils;

import java.util.Map;

/**
 * Web view client of the account web screens. It watches for the sign-in service's hand-back
 * url (the mobile exchange host): "/dismiss" closes the screen, a url with an slcc signs the
 * user in with it, any other hand-back is passed to the screen as an action. Other urls load in
 * the web view unless the screen takes them.
 */
public class ActivityWebViewClient extends WebViewClient {

    private final BaseWebViewActivity activity;
    /**
     * True from onPageStarted until the page finishes or fails; the activity can also set it
     * through setLoading.
     */
    private boolean loading;

    public ActivityWebViewClient(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    final void setLoading(boolean loading) {
        this.loading = loading;
    }

    final boolean isLoading() {
        return loading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (BaseWebViewActivity.isMobileExchangeUrl(url)) {
            Uri uri = Uri.parse(url);
            Map<String, String> params = AccountUtils.getQueryParams(uri);
            String path = uri.getPath();
            // This check comes before the slcc lookup, so a dismiss url closes the screen even if
            // it carries an slcc; a null path falls through to the slcc check.
            if (path != null && path.startsWith("/dismiss")) {
                activity.handleAction("dismiss", params);
                return true;
            }
            String slcc = activity.getSlccValue(url);
            if (slcc != null) {
                activity.loadWithSignIn(slcc, params);
            } else {
                activity.handleAction("done", params);
            }
            // Hand-back urls are always consumed here, so the web view never loads the exchange
            // host itself.
            return true;
        }
        return activity.shouldOverrideUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loading = true;
        // The activity's pre-load hook runs after the flag is set, so isLoading is already true
        // inside it.
        activity.onBeforeLoad();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loading = false;
        activity.hideProgress();
        // The activity gets the finished url's query parameters rather than the page content, so
        // results come to it through the url.
        activity.onPageResult(view, AccountUtils.getQueryParams(Uri.parse(url)));
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loading = false;
        activity.reportError(errorCode);
        // Offline failures go to the connectivity check instead of the error dialog; in both cases
        // the error code is reported first.
        if (!AccountUtils.isNetworkAvailable(activity)) {
            activity.checkConnectivity();
        } else {
            activity.showError(errorCode, 0);
        }
    }
}
