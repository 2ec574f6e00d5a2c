/*
 * Deferred task that loads the camera roll sections now on screen. It is skipped once the fragment
 * is no longer attached.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class CameraRollRefreshTask implements Runnable {
    private CameraRollFragment fragment;

    CameraRollRefreshTask(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            CameraRollFragment.loadVisibleSections(fragment);
        }
    }
}
