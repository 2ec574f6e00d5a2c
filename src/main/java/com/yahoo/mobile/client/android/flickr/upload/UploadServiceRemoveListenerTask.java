/*
 * Runnable that, when run, takes one listener out of the owning upload service's listener list on
 * whatever thread runs it.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Posted task that drops one listener; removing a listener that is absent changes nothing.
 */
final class UploadServiceRemoveListenerTask implements Runnable {
    private UploadServiceImpl owner;
    private UploadListenerAdapter listener;

    UploadServiceRemoveListenerTask(UploadServiceImpl owner, UploadListenerAdapter listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // List.remove(Object) drops only the first equal entry.
        owner.listeners.remove(listener);
    }
}
