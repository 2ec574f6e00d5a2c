/*
 * Runs one polling step that checks the camera roll for changes, but only while the fragment is
 * resumed and visible to the user. Otherwise it clears the scheduled flag and stops. If there is
 * no cached state or adapter yet, or sections are still loading, it reschedules itself after 5000
 * ms. Otherwise it subscribes with a PollResultCallback, which compares versions and schedules the
 * next poll.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.data.ContentSource;

final class CameraRollPollTask implements Runnable {

    final CameraRollFragment fragment;

    CameraRollPollTask(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!fragment.resumed || !fragment.userVisible) {
            CameraRollFragment.resetLoadScheduled(fragment, false);
            return;
        }

        // The state cached before subscribing becomes the baseline version that the result
        // callback compares against.
        ContentSource state = fragment.dataManager.cameraRollCache.getCached(fragment.dateMode);
        if (state == null || fragment.adapter == null || fragment.sectionsLoading) {
            // Retry again later
            CameraRollFragment.resetLoadScheduled(fragment, false);
            CameraRollFragment.schedulePoll(fragment, 5000L);
            return;
        }

        fragment.photosCollection = fragment.dataManager.cameraRollCache.subscribe(fragment.dateMode, true, true,
                new PollResultCallback(this, state));
    }
}
