/*
 * Tags the OAuth requests of one login with a shared tracking id, added as a request parameter,
 * and remembers the most recent error reported for that login.
 */
package com.yahoo.mobile.client.android.oauth.tracking;

import java.util.List;

import net.oauth.OAuth;

/**
 * Marks the OAuth requests of one login with a tracking id (sent as the "tracking_id" parameter)
 * and keeps the last error of that login.
 */
public final class OAuthRequestTracker {

    private final long trackingId;
    private Exception lastError;

    private OAuthRequestTracker(long trackingId) {
        this.trackingId = trackingId;
    }

    /** A tracker with the given id; 0 takes the current time as the id. */
    public static OAuthRequestTracker create(long trackingId) {
        // 0 is taken to mean no id was given, and the current time in milliseconds is used
        // instead.
        return new OAuthRequestTracker(trackingId != 0L ? trackingId : System.currentTimeMillis());
    }

    /** Adds the tracking parameter to the parameters of a request. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addParameters(List parameters) {
        // The id is sent as decimal text; e.g. 42 becomes "42".
        parameters.add(new OAuth.Parameter("tracking_id", Long.toString(trackingId)));
    }

    public void onError(Exception error) {
        lastError = error;
    }
}
