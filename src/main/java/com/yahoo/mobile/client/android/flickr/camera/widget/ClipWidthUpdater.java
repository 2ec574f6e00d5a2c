/*
 * Posted task that sets a finished clip view's width to the progress bar's computed clip width.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator.VideoRecordingSessionClip;

final class ClipWidthUpdater implements Runnable {
    private ProgressBarClipListener owner;
    private View view;
    private VideoRecordingSessionClip clip;

    ClipWidthUpdater(ProgressBarClipListener owner, View view, VideoRecordingSessionClip clip) {
        this.owner = owner;
        this.view = view;
        this.clip = clip;
    }

    @Override
    public final void run() {
        view.getLayoutParams().width = owner.view.getClipWidth(clip);
        // Changing the layout params alone does not relayout the view; requestLayout makes the new
        // width take effect.
        view.requestLayout();
    }
}
