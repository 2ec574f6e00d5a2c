/*
 * Copies the web page's load progress into the fragment's loadOnVisible flag and into its parent
 * notification.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the profile whether the web page of a {@link WebviewBaseFragment} is still loading.
 */
final class ProgressChromeClient extends WebChromeClient {

    private WebviewBaseFragment fragment;

    ProgressChromeClient(final WebviewBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Only 100 counts as loaded; until then the tab reports itself when it becomes visible.
        fragment.loadOnVisible = progress != 100;
        // Runs on every progress update, so the parent may hear true many times before a single
        // false at 100.
        fragment.notifyParentVisibility(progress != 100);
    }
}
