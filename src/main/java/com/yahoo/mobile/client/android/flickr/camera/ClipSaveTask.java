/*
 * Finishes saving a recording session when run. With one clip it saves that clip, and with several
 * it concatenates them. It then posts the resulting uri to the coordinator's RecordingCallbacks on
 * the main thread and clears the coordinator's saving flag. The clip list is held locked while its
 * size is read and the save runs. A cancelled save only clears the flag and returns.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.camera.video.CancelledException;

final class ClipSaveTask implements Runnable {

    private Uri uri;
    final RecordingSessionCoordinator coordinator;

    ClipSaveTask(RecordingSessionCoordinator coordinator, Uri thumbnailUri) {
        this.coordinator = coordinator;
        this.uri = thumbnailUri;
    }

    @Override
    public final void run() {
        final Uri u = this.uri;
        Uri savedUri;
        synchronized (coordinator.clips) {
            int size = coordinator.clips.size();
            // Stays null when the list is empty or saving throws anything other than cancellation,
            // so the listeners then receive null.
            savedUri = null;
            try {
                if (size == 1) {
                    coordinator.finishSaving(this.uri);
                    savedUri = u;
                } else if (size > 1) {
                    coordinator.finishConcatenation(this.uri);
                    savedUri = u;
                }
            } catch (CancelledException e) {
                coordinator.setSaving(false);
                return;
            } catch (Exception e) {
            }
        }

        // notify uris listener
        new Handler(Looper.getMainLooper()).post(new UriListenerNotifier(this, savedUri));

        // Cleared once the notification is posted, not once it is delivered, so callbacks can run
        // after saving already reads false.
        coordinator.setSaving(false);
    }
}
