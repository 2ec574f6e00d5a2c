/*
 * One static entry point: save the token, then sync the subscription.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

/**
 * Keeps the app's Firebase Cloud Messaging token and renews the signed-in account's push
 * subscription when the token changes.
 */
public final class TokenSync {

    private TokenSync() {
    }

    public static void sendToken(Context context, String token) {
        context.getSharedPreferences("flickr", Context.MODE_PRIVATE).edit()
                .putString("fcm_token", token).apply();
        // apply writes to disk later, but the in-memory preferences already hold the token when
        // this runs.
        PushRegistrar.syncSubscription(context);
    }
}
