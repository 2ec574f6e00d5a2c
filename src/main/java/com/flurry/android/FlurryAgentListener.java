package com.flurry.android;

/**
 * Told by FlurryAgent when a session starts.
 */
public interface FlurryAgentListener {

    void onSessionStarted();
}
