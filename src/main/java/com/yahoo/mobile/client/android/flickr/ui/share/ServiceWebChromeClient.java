/*
 * Maps the web view's load progress onto the activity's loading indicator.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the loading view until the page has loaded. */
class ServiceWebChromeClient extends WebChromeClient {
    private final ServiceConnectActivity activity;
    private final Context context;

    ServiceWebChromeClient(ServiceConnectActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100: the view shows for any value below 100, such as 42, and
        // hides at exactly 100.
        activity.setLoadingVisible(newProgress < 100);
    }
}
