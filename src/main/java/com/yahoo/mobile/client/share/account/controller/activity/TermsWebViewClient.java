/*
 * WebView client for the terms and privacy page. It shows the activity's progress indicator when a
 * page starts loading and hides it when the page finishes. It then calls the base client's
 * handler.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.activity.TermsAndPrivacyWebActivity;

public final class TermsWebViewClient extends ActivityWebViewClient {

    private TermsAndPrivacyWebActivity activity3;

    public TermsWebViewClient(TermsAndPrivacyWebActivity activity) {
        super(activity);
        this.activity3 = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Progress is shown before the base handler runs, once for each page start, including
        // redirects.
        activity3.showProgress();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity3.hideProgress();
        super.onPageFinished(view, url);
    }
}
