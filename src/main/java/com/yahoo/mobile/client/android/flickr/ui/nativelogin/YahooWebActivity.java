/*
 * Fills the screen with a WebView that has JavaScript on and loads the subclass's start URL. It
 * reports each finished page load to the onPageFinished hook, which subclasses override.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A Yahoo account page (sign-up, password help, sign-in) in a web view. */
abstract class YahooWebActivity extends Activity {
    protected WebView webView;

    protected abstract String getStartUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the first page's finish is reported too.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                YahooWebActivity.this.onPageFinished(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(getStartUrl());
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onPageFinished(String url) {
    }
}
