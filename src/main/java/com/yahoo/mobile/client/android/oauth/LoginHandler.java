/*
 * Carries the verifier-received signal from the web view client onto the handler's thread and
 * starts the access token fetch there.
 */
package com.yahoo.mobile.client.android.oauth;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the steps of the login that the web view reports on the main thread: once the service
 * has redirected to the callback with a verifier, the access token is fetched.
 */
final class LoginHandler extends Handler {

    static final int MSG_VERIFIER_RECEIVED = 1;

    private final YOAuthActivity activity;

    LoginHandler(YOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ignored once the activity is finishing, so no token fetch starts for a screen that is
        // closing.
        if (msg.what == MSG_VERIFIER_RECEIVED && !activity.isFinishing()) {
            activity.fetchAccessToken();
        }
    }
}
