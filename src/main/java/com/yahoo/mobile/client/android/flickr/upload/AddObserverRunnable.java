/*
 * Runnable that registers an upload listener adapter on the manager's shared listeners list, so
 * the manager's callbacks fan their events out to it.
 */
package com.yahoo.mobile.client.android.flickr.upload;


final class AddObserverRunnable implements Runnable {
    private UploadServiceImpl manager;
    private UploadStatusListener status;
    private UploadListenerAdapter observer;

    AddObserverRunnable(UploadServiceImpl manager2, UploadListenerAdapter uploadListenerAdapter, UploadStatusListener status) {
        this.manager = manager2;
        this.observer = uploadListenerAdapter;
        this.status = status;
    }

    @Override
    public final void run() {
        // Null observers are skipped, and an adapter already in the list is not added again, so
        // the list never holds the same adapter twice.
        if (this.observer != null && !this.manager.listeners.contains(this.observer)) {
            this.manager.listeners.add(this.observer);
        }
    }
}
