/*
 * A session that reports a fixed 60000 ms (one minute) continue-session window and marks itself as
 * a background session.
 */
package com.flurry.android.impl.core.session;

public class FlurryBackgroundSession extends FlurrySession {

    private final int BACKGROUND_SESSION_LENGTH = 60000;

    public FlurryBackgroundSession() {
        super();
    }

    @Override
    public long getContinueSessionMillis() {
        return BACKGROUND_SESSION_LENGTH;
    }

    @Override
    public boolean isBackgroundSession() {
        return true;
    }
}
