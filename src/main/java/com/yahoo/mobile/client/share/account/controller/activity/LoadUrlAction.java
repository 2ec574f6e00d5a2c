/*
 * Sign-out callback that carries a url and its headers. On completion the sign-in continues with
 * performSignIn on them; on cancel the activity's signingIn flag is cleared so that a new sign-in
 * can start.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.account.AccountCallback;

import java.util.Map;

/**
 * Once the active account has been signed out, continues the sign-in with the given url.
 */
final class LoadUrlAction extends AccountCallback {
    private final BaseWebViewActivity activity;
    private final String url;
    private final Map<String, String> headers;

    LoadUrlAction(BaseWebViewActivity activity, String url, Map<String, String> headers) {
        this.activity = activity;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void onComplete() {
        activity.performSignIn(url, headers);
    }

    @Override
    public final void onCancel() {
        activity.signingIn = false;
    }
}
