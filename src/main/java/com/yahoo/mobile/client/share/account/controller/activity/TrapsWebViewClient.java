/*
 * WebView client for the traps page. It shows progress only until the first page finishes, then
 * sets trapsVisible so later loads show no spinner. On each finished page with trap data, it marks
 * the trap as displayed in the network monitor.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.activity.TrapsActivity;

public final class TrapsWebViewClient extends ActivityWebViewClient {

    private TrapsActivity activity4;

    public TrapsWebViewClient(TrapsActivity activity) {
        super(activity);
        this.activity4 = activity;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Once trapsVisible is true, later page starts show no progress indicator.
        if (!activity4.trapsVisible) {
            activity4.showProgress();
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (!activity4.trapsVisible) {
            activity4.hideProgress();
            // Set once, on the first finished page, and never reset here.
            activity4.trapsVisible = true;
        }

        // Runs on every finished page, so the same trap data can be marked as displayed more than
        // once.
        if (activity4.trapData != null) {
            ((AccountManager2) AccountManager2.getInstance(activity4)).getNetworkMonitor().markDisplayed(activity4.trapData);
        }
        super.onPageFinished(webView, url);
    }
}
