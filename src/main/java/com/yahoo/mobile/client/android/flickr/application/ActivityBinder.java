package com.yahoo.mobile.client.android.flickr.application;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.cache.NetworkState;
import com.yahoo.mobile.client.android.flickr.cache.RequestListener;

/**
 * Rebinds UI components to the currently running session as appropriate.
 */
public final class ActivityBinder {

    /** The activity whose processing is controlled. */
    final Activity activity;

    /** A listener for session status */
    private final RequestListener listener =
            new SessionErrorHandler(this);

    /**
     * Creates a new ActivityBinder for the given Activity.
     *
     * @param activity
     *            the bound activity
     */
    public ActivityBinder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stops listening for session changes.
     */
    public final void stopListening() {
        // Uses the same singleton as startListening, so the listener added there is the one
        // removed.
        SessionManager session = SessionManager.getInstance(activity);
        session.removeListener(listener);
    }

    /**
     * Starts listening for and processing session changes.
     */
    public final void startListening() {
        // Only proceed if the application initialized successfully.
        if (FlickrApplication.getInitError() == null) {

            SessionManager session = SessionManager.getInstance(activity);
            session.addListener(listener);

            // Report the current session right away.
            NetworkState currentSession = session.getSession();

            if (currentSession != null) {
                listener.onEvent(currentSession);
            } else {
                listener.onRefresh();
            }

        }

    }

    /**
     * Shows an error on the bound activity, if it is able to display one.
     *
     * @param message
     *            The error message.
     */
    void showSessionError(String message) {
        // Errors are shown only by activities that host them and say they can show them now.
        if (activity instanceof ErrorHost) {
            ErrorHost host = (ErrorHost) activity;
            if (host.canShowErrors()) {
                SnackbarManager.getInstance().showSnackbar(activity, message, null, null, host.getErrorAnchor());
            }
        }
    }

    /**
     * Dismisses any error currently shown.
     */
    void dismissSessionError() {
        SnackbarManager.getInstance().dismissSnackbar();
    }
}
