/*
 * Facebook session callback for the login screen. An opened session is tracked as a success and
 * moves on to Yahoo binding; a closed one hides the spinner and is tracked as failed or cancelled.
 * Other states are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook sign-in: once the Facebook session is open the user binds a Yahoo account; a failed
 * session ends the attempt.
 */
class FacebookSessionCallback implements Session.StatusCallback {
    private final NativeLoginActivity activity;

    FacebookSessionCallback(NativeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            activity.trackSignInDone("facebook", "success");
            activity.startBindYahoo();
        } else if (state.isClosed()) {
            activity.setLoadingVisible(false);
            activity.trackSignInDone("facebook", exception != null ? "failed" : "cancel");
        }
    }
}
