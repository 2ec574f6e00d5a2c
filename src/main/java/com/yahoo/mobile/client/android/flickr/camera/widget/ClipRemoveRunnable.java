/*
 * Removes a clip view from the recording progress bar, then repaints the session's new last clip
 * in its clip color.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator.VideoRecordingSessionClip;

final class ClipRemoveRunnable implements Runnable {

    private VideoRecordingProgressBarView progressBar;
    private View view;

    ClipRemoveRunnable(VideoRecordingProgressBarView progressBar, View view) {
        this.progressBar = progressBar;
        this.view = view;
    }

    @Override
    public final void run() {
        progressBar.removeView(view);

        // Update the last clip to be solid color
        VideoRecordingSessionClip lastClip = progressBar.coordinator.getLastClip();
        // The session may have no clips left, or the last clip may have no view on the bar; either
        // case leaves the bar unchanged.
        if (lastClip != null) {
            View lastClipView = progressBar.findClipView(lastClip);
            if (lastClipView != null) {
                lastClipView.setBackgroundResource(progressBar.getClipColorRes(lastClip));
            }
        }
    }
}
