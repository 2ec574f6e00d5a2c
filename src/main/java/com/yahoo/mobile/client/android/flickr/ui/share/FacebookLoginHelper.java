/*
 * Wraps the Facebook SDK session. login reuses an open active session or opens a new one. One
 * shared status callback turns session state changes into success with the access token, or into
 * failure. The host must call onStart and onStop (or resume and pause), so that the callback is
 * attached to the active session only between them.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Signs in to Facebook through the active Facebook session and reports the access token, which
 * the callers then connect to the Flickr account as the Facebook share service.
 */
public class FacebookLoginHelper {

    public interface LoginCallback {
        void onLoginSuccess(String accessToken);

        void onLoginFailure();
    }

    private final Activity activity;
    private final LoginCallback callback;
    /**
     * Only opened and closed states are reported; any other state gives the callback no call.
     */
    private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                callback.onLoginSuccess(session.getAccessToken());
            } else if (state.isClosed()) {
                callback.onLoginFailure();
            }
        }
    };

    public FacebookLoginHelper(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void login() {
        Session session = Session.getActiveSession();
        // An already open session answers at once with its token, without showing any sign-in UI.
        if (session != null && session.isOpened()) {
            callback.onLoginSuccess(session.getAccessToken());
            return;
        }
        // The true flag lets the SDK show its login UI; the outcome arrives later through
        // statusCallback.
        Session.openActiveSession(activity, true, statusCallback);
    }

    public void onStart() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(statusCallback);
        }
    }

    public void onStop() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(statusCallback);
        }
    }

    /**
     * resume and pause are aliases of onStart and onStop, for hosts that use that lifecycle pair.
     */
    public void resume() {
        onStart();
    }

    public void pause() {
        onStop();
    }
}
