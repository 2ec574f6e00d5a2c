/*
 * Runnable posted to the main thread that records one rating event through the listener's owning
 * manager.
 */
package com.yahoo.mobile.client.android.flickr.util;

final class RefreshRunnable implements Runnable {

    private UploadCompletionListener owner;

    RefreshRunnable(UploadCompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.onUploadEvent();
    }
}
