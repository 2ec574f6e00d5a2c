/*
 * Posted by finishEntry after the head is removed, so startPendingLoad sends the next pending
 * entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class QueueDrainRunnable implements Runnable {
    private ContactManager manager;

    QueueDrainRunnable(ContactManager contactManager) {
        this.manager = contactManager;
    }

    @Override
    public final void run() {
        ContactManager.startPendingLoad(this.manager);
    }
}
