/*
 * Watches the login web view's navigations. A URL that starts with the callback URL ends the page
 * flow: its oauth_verifier is stored on the activity, then a message asks the activity's handler
 * to fetch the access token.
 */
package com.yahoo.mobile.client.android.oauth;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the login pages inside the web view and catches the redirect to the callback url: its
 * oauth_verifier is handed to the activity, which then fetches the access token.
 */
final class LoginWebViewClient extends WebViewClient {

    private final YOAuthActivity activity;
    private final String authorizationUrl;
    private final String callbackUrl;

    LoginWebViewClient(YOAuthActivity activity, String authorizationUrl, String callbackUrl) {
        this.activity = activity;
        this.authorizationUrl = authorizationUrl;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && callbackUrl != null && url.startsWith(callbackUrl)) {
            String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
            if (verifier != null) {
                activity.verifier = verifier;
                activity.handler.sendEmptyMessage(LoginHandler.MSG_VERIFIER_RECEIVED);
            }
            // The callback URL is never loaded, even without a verifier. In that case the login
            // simply stays on the current page.
            return true;
        }
        // Pages of the service, the authorization page included, load in the web view.
        return false;
    }
}
