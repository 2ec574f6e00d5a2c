/*
 * Posted by ContactManager's constructor, so the first startPendingLoad runs on the handler and
 * begins loading the stored queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class InitQueueRunnable implements Runnable {
    private ContactManager manager;

    InitQueueRunnable(ContactManager contactManager) {
        this.manager = contactManager;
    }

    @Override
    public final void run() {
        ContactManager.startPendingLoad(this.manager);
    }
}
