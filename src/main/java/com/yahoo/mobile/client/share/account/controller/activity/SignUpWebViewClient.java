/*
 * WebView client for sign-up pages. Any URL that starts with the sign-up URL resource is loaded
 * again in the activity's own WebView with extra headers built for that URL. All other URLs go to
 * the base client.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.R;

public final class SignUpWebViewClient extends ActivityWebViewClient {

    private SignInWebActivity activity2;

    protected SignUpWebViewClient(SignInWebActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(activity2.getResources().getString(R.string.SIGNUP_URL))) {
            // load sign-up pages in this web view with the extra headers
            activity2.webView.loadUrl(url, activity2.buildExtraHeaders(url, activity2.extraHeaders));
            // Returning true tells the WebView that this client has handled the load, so the plain
            // load is not run as well.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
