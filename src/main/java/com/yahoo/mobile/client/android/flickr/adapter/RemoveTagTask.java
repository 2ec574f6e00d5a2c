/*
 * Main-thread task that removes a failed photo's entry from its loader's pending requests, which
 * lets that photo be requested again.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

final class RemoveTagTask implements Runnable {
    private PhotoResponseListener listener;

    RemoveTagTask(PhotoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.loader.pendingRequests.remove(listener.photoId);
    }
}
