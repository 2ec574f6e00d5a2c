package com.yahoo.mobile.client.share.account;

import android.app.Activity;

/**
 * Interface for listening to foreground/background transitions. {@link ForegroundTracker} reports
 * these transitions.
 */
interface ActivityStateListener {

    /**
     * Called when the app has transitioned to the foreground.
     *
     * @param privileged Activity that is being started.
     */
    void onForeground(Activity privileged);

    /**
     * Called when the app has transitioned to the background.
     *
     * @param privileged Activity that is being stopped.
     */
    void onBackground(Activity privileged);

    /**
     * Stores the activity that most recently resumed, so later work can start screens over it;
     * passing null clears it.
     */
    void setCurrentActivity(Activity activity);
}
