/*
 * Deferred task that runs while the fragment is attached. It sets the scrubber from the section of
 * the first visible item, then loads the visible sections.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class CameraRollSyncTask implements Runnable {

    private CameraRollFragment fragment;

    CameraRollSyncTask(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            // Recompute scroll position
            int pos = fragment.getFirstVisiblePosition();
            int index = fragment.adapter.getSectionForPosition(pos);
            // Unlike the scroll listener, this uses the plain fraction even at the ends, so
            // section 19 of 20 gives 0.95 rather than 1.
            float progress = (float) index / fragment.adapter.getSectionCount();
            fragment.scrubberView.setProgress(progress);
            CameraRollFragment.loadVisibleSections(fragment);
        }
    }
}
