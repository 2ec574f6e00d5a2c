package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the Flickr authorize pages in the login web view and hands the flickrauth://oauth callback
 * back to the login screen as a VIEW intent, where LoginFragment exchanges the verifier.
 */
final class OAuthWebViewClient extends WebViewClient {
    private final LoginFragment fragment;

    OAuthWebViewClient(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load null or any other URL itself.
        if (url == null || !url.startsWith("flickrauth://oauth")) {
            return false;
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClass(activity, activity.getClass());
            activity.startActivity(intent);
            activity.finish();
        }
        // Returns true even when the fragment is detached, so the callback URL is never loaded as
        // a page.
        return true;
    }
}
