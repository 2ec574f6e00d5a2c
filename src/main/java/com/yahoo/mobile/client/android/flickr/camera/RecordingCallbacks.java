/*
 * Base class whose recording-session hooks all do nothing: start, progress, clip added, removed,
 * updated, finished and saved. Subclasses override only the events they care about. The clip and
 * index fields are plain public data set by the second constructor.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;

public class RecordingCallbacks {

    public DateSectionKey clip;
    public int index;

    public RecordingCallbacks() {
    }

    public RecordingCallbacks(DateSectionKey clip, int index) {
        this.clip = clip;
        this.index = index;
    }

    public void onRecordingStarted() {
    }

    public void onProgress(int millis) {
    }

    public void onClipAdded(
            RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
    }

    public void onClipRemoved(
            RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
    }

    public void onClipUpdated(
            RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
    }

    public void onClipFinished(
            RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
    }

    /**
     * ClipSaveTask passes null here when the session had no clips or saving failed with an error
     * other than cancellation.
     */
    public void onClipSaved(Uri remote) {
    }
}
