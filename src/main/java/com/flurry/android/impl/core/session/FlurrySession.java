/*
 * Records when a session began and how long after the session ends a new start may still continue
 * it. The start time is read from the wall clock once, at construction, and never changes.
 */
package com.flurry.android.impl.core.session;

/**
 * A Flurry session. A session that ended may be continued by a new start within
 * getContinueSessionMillis.
 */
public class FlurrySession {

    /**
     * 10000 ms, so a start within 10 seconds of the end continues the session.
     */
    private static final long CONTINUE_SESSION_MILLIS = 10000;

    private final long fStartTime;

    public FlurrySession() {
        // Wall-clock milliseconds since the epoch, so a change of the device clock shifts later
        // comparisons against this value.
        fStartTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return fStartTime;
    }

    public long getContinueSessionMillis() {
        return CONTINUE_SESSION_MILLIS;
    }

    public boolean isBackgroundSession() {
        return false;
    }
}
