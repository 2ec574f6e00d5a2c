package com.yahoo.mobile.client.share.account.controller.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.AccountManager2;

public final class TrapsWebViewClient extends ActivityWebViewClient {

    private TrapsActivity activity4;

    protected TrapsWebViewClient(TrapsActivity activity) {
        super(activity);
        this.activity4 = activity;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // The spinner appears only before the first page finishes; later loads show none.
        if (!activity4.trapDismissed) {
            activity4.showLoading();
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (!activity4.trapDismissed) {
            activity4.hideLoading();
            // Set after the first finished page, so the spinner is shown and hidden only once.
            activity4.trapDismissed = true;
        }

        // The trap is recorded on every finished page whenever trap data is present, not only the
        // first.
        if (activity4.trapData != null) {
            ((AccountManager2) AccountManager2.getInstance(activity4)).getTrapRecorder().recordTrap(activity4.trapData);
        }
        super.onPageFinished(webView, url);
    }
}
