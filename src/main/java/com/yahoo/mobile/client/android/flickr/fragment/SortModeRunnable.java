/*
 * Deferred task that applies its captured date mode to the CameraRollSwapFragment reached through
 * its SortModeListener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class SortModeRunnable implements Runnable {
    private SortModeListener listener;
    private Flickr.DateMode mode;

    SortModeRunnable(SortModeListener listener, Flickr.DateMode mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void run() {
        this.listener.fragment.setDateMode(this.mode);
    }
}
