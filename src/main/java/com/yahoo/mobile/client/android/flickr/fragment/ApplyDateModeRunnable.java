/*
 * Captures a date mode and an index range at construction. When run, it applies them through
 * CameraRollSwapFragment.setDateModeAt, so the call can happen later than the moment the values
 * were chosen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class ApplyDateModeRunnable implements Runnable {
    private CameraRollSwapFragment fragment;
    private Flickr.DateMode mode;
    private int startIndex;
    private int endIndex;

    ApplyDateModeRunnable(CameraRollSwapFragment fragment, Flickr.DateMode mode, int startIndex, int endIndex) {
        this.fragment = fragment;
        this.mode = mode;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final void run() {
        this.fragment.setDateModeAt(this.mode, this.startIndex, this.endIndex);
    }
}
