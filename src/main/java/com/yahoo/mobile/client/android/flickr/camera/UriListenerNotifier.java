/*
 * Posted to the main thread by ClipSaveTask to hand the saved uri, which may be null, to each
 * RecordingCallbacks registered on the task's coordinator.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.net.Uri;

final class UriListenerNotifier implements Runnable {

    private ClipSaveTask saveTask;
    private Uri uri;

    UriListenerNotifier(ClipSaveTask saveTask, Uri uri) {
        this.saveTask = saveTask;
        this.uri = uri;
    }

    @Override
    public final void run() {
        for (RecordingCallbacks callbacks : saveTask.coordinator.listeners) {
            callbacks.onClipSaved(this.uri);
        }
    }
}
