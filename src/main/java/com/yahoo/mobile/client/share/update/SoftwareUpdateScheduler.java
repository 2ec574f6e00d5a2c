/*
 * Lazily created singleton with no state of its own; start and refresh pass straight to the
 * SoftwareUpdateManager singleton, so calling them through any instance has the same effect.
 */
package com.yahoo.mobile.client.share.update;

import android.content.Context;

/**
 * Starts the periodic software update check and runs a check when its alarm fires; the work is
 * done by {@link SoftwareUpdateManager}.
 */
public final class SoftwareUpdateScheduler {

    private static SoftwareUpdateScheduler instance;

    private SoftwareUpdateScheduler() {
    }

    /**
     * The context is not kept; the first call creates the instance and every later call returns
     * it.
     */
    public static synchronized SoftwareUpdateScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new SoftwareUpdateScheduler();
        }
        return instance;
    }

    /** Registers the repeating alarm of the update check (once). */
    public final void start() {
        SoftwareUpdateManager.getInstance().startUpdateTimer();
    }

    /** Fetches the update data from the server now, unless a fetch is running. */
    public final void refresh() {
        SoftwareUpdateManager.getInstance().refreshDataFromServer();
    }
}
