/*
 * Carries one listener and one session snapshot from notifyListeners to the main thread, where run
 * hands the session, possibly null, to the listener.
 */
package com.yahoo.mobile.client.android.flickr.auth;

final class SessionNotifier implements Runnable {

    private AuthListener listener;
    private FlickrSession session;

    SessionNotifier(AuthManager caller, AuthListener listener, FlickrSession session) {
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final void run() {
        listener.onSessionChanged(session);
    }
}
