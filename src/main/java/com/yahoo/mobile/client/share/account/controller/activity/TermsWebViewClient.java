package com.yahoo.mobile.client.share.account.controller.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Shows the loading indicator for the whole of each page load in the terms screen.
 */
final class TermsWebViewClient extends ActivityWebViewClient {

    private TermsAndPrivacyWebActivity activity3;

    TermsWebViewClient(TermsAndPrivacyWebActivity activity) {
        super(activity);
        this.activity3 = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity3.showLoading();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity3.hideLoading();
        super.onPageFinished(view, url);
    }
}
