/*
 * Clears all upload work: it cancels active uploads and stops the media scanner. When a database
 * is open, it wipes pending, uploaded and content provider records. It then notifies listeners
 * onUploadsCleared and signals the optional completion listener.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

final class StopCallback implements DatabaseOperation {
    private CompletionListener cameraController;
    private UploadServiceImpl manager;

    StopCallback(UploadServiceImpl manager2, CompletionListener completionListener) {
        this.manager = manager2;
        this.cameraController = completionListener;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        this.manager.cancelActiveUploads();
        if (this.manager.mediaScanner != null) {
            this.manager.mediaScanner.stop();
        }
        // With a null database, only in-memory work is cancelled and the stored records stay.
        if (database != null) {
            database.clearAllPending();
            database.clearUploaded();
            database.clearContentProviders();
        }
        for (UploadListenerAdapter d : this.manager.listeners) {
            d.onUploadsCleared();
        }
        if (this.cameraController != null) {
            this.cameraController.onComplete();
        }
    }
}
