/*
 * Mirrors recording-session events onto the progress bar view. Added and removed clips are passed
 * to the view, and a new recording clears every child view. An updated clip is recolored, and a
 * finished clip gets its final width in a posted task.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator.VideoRecordingSessionClip;

final class ProgressBarClipListener extends RecordingCallbacks {

    final VideoRecordingProgressBarView view;

    ProgressBarClipListener(VideoRecordingProgressBarView owner) {
        this.view = owner;
    }

    @Override
    public final void onClipAdded(VideoRecordingSessionClip clip) {
        view.addClip(clip);
    }

    @Override
    public final void onClipRemoved(VideoRecordingSessionClip clip) {
        view.removeClip(clip);
    }

    @Override
    public final void onRecordingStarted() {
        while (view.getChildCount() > 0) {
            view.removeView(view.getChildAt(0));
        }
    }

    @Override
    public final void onClipUpdated(VideoRecordingSessionClip clip) {
        View clipView = view.findClipView(clip);
        // Events for clips that have no view on the bar are dropped quietly.
        if (clipView == null) {
            return;
        }

        clipView.setBackgroundResource(view.getClipColorRes(clip));
    }

    @Override
    public final void onClipFinished(VideoRecordingSessionClip clip) {
        final View clipView = view.findClipView(clip);
        if (clipView == null) {
            return;
        }

        // View.post runs the width change on the UI thread after the current pass, even if this
        // event came from another thread.
        view.post(new ClipWidthUpdater(this, clipView, clip));
    }
}
