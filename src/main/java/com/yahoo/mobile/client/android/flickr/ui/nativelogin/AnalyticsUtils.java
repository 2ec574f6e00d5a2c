/*
 * Static helper that ends a sign-in by broadcasting the OAuth result and closing the activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.Intent;

import com.yahoo.mobile.client.android.oauth.YOAuthLoginResult;

/** Ends a successful sign-in: the login screen gets the OAuth result. */
final class AnalyticsUtils {
    private AnalyticsUtils() {
    }

    static void handleLoginResult(NativeLoginActivity activity, YOAuthLoginResult result) {
        // A null result does nothing: nothing is broadcast and the activity stays open.
        if (result == null) {
            return;
        }
        Intent intent = new Intent("broadcast_intent_login");
        intent.putExtra("oauth_login_result", result);
        activity.sendBroadcast(intent);
        // Finished after the broadcast, so the result is sent while the activity still exists.
        activity.finish();
    }
}
