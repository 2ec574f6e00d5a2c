/*
 * Broadcast receiver that closes the login activity when any intent it is registered for arrives.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "broadcast_intent_login": the login is done (or left); this screen closes. */
class LoginBroadcastReceiver extends BroadcastReceiver {
    private final NativeLoginActivity activity;

    LoginBroadcastReceiver(NativeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check keeps a second broadcast from calling finish again on a closing screen.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
