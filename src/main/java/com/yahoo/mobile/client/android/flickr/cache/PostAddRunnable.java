/*
 * Posted by enqueueOperation, so startPendingLoad can send the new entry when nothing is in
 * flight.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PostAddRunnable implements Runnable {
    private ContactManager manager;

    PostAddRunnable(ContactManager contactManager) {
        this.manager = contactManager;
    }

    @Override
    public final void run() {
        ContactManager.startPendingLoad(this.manager);
    }
}
