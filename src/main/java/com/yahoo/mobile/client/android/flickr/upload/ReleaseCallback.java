package com.yahoo.mobile.client.android.flickr.upload;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

/**
 * Releases receivers and resets state once the database is open, then signals completion.
 */
final class ReleaseCallback implements DatabaseOperation {
    private CompletionListener cameraController;
    private UploadManager2 manager;

    ReleaseCallback(UploadManager2 manager2, CompletionListener completionListener) {
        this.manager = manager2;
        this.cameraController = completionListener;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        // Cleared before unregistering so a second release skips it.
        if (this.manager.receiversRegistered) {
            this.manager.receiversRegistered = false;
            this.manager.context.unregisterReceiver(this.manager.mediaReceiver);
            this.manager.context.unregisterReceiver(this.manager.storageReceiver);
        }
        UploadManager2.resetState(this.manager);
        for (UploadListenerAdapter a : this.manager.listeners) {
            a.onReleased();
        }
        if (this.cameraController != null) {
            this.cameraController.onComplete();
        }
    }
}
