/*
 * Database operation that shuts the manager down. It unregisters the receivers if started, cancels
 * active uploads, tells listeners onStop and finally signals the optional completion listener.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

final class ReleaseCallback implements DatabaseOperation {
    private CompletionListener cameraController;
    private UploadServiceImpl manager;

    ReleaseCallback(UploadServiceImpl manager2, CompletionListener completionListener) {
        this.manager = manager2;
        this.cameraController = completionListener;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        // Checking started first keeps a second release from unregistering receivers that are
        // already gone, which Android rejects with an exception.
        if (this.manager.started) {
            this.manager.started = false;
            this.manager.context.unregisterReceiver(this.manager.networkReceiver);
            this.manager.context.unregisterReceiver(this.manager.powerReceiver);
        }
        this.manager.cancelActiveUploads();
        for (UploadListenerAdapter a : this.manager.listeners) {
            a.onStop();
        }
        if (this.cameraController != null) {
            this.cameraController.onComplete();
        }
    }
}
