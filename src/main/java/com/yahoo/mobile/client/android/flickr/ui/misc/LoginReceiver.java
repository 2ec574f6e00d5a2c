/*
 * Broadcast receiver that passes the OAuth result carried by the login broadcast on to the login
 * activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;

/**
 * "broadcast_intent_login": the native login screen signed in; its result finishes the login.
 */
class LoginReceiver extends BroadcastReceiver {
    private final LoginActivity activity;

    LoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read from the "oauth_login_result" extra.
        YOAuthLoginResult result = intent.getParcelableExtra("oauth_login_result");
        if (result != null) {
            activity.handleLoginResult(result);
        } else {
            // A broadcast without a result closes the login activity instead of leaving it
            // waiting.
            activity.finish();
        }
    }
}
