/*
 * Web view client that loads every link in the same view and toggles the fragment's progress view
 * at the start and end of each page load.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the page view and shows the progress view while a page loads.
 */
class WebPageClient extends WebViewClient {
    private final WebViewFragment fragment;

    WebPageClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the address here and returning true keeps navigation inside this view instead of
        // handing the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shown again for every page, including links followed from the page.
        fragment.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hidden when the page finishes; the same view is shown and hidden for each load.
        fragment.progressView.setVisibility(View.GONE);
    }
}
