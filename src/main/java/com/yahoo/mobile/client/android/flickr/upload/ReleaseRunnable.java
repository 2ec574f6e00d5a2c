package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Marks the manager shut down and unregisters both receivers at most once.
 */
final class ReleaseRunnable implements Runnable {
    private UploadManager2 manager;

    ReleaseRunnable(UploadManager2 manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        this.manager.shutdown = true;
        // The flag keeps the receivers from being unregistered twice.
        if (this.manager.receiversRegistered) {
            this.manager.receiversRegistered = false;
            this.manager.context.unregisterReceiver(this.manager.mediaReceiver);
            this.manager.context.unregisterReceiver(this.manager.storageReceiver);
        }
        for (UploadListenerAdapter a : this.manager.listeners) {
            a.onReleased();
        }
    }
}
