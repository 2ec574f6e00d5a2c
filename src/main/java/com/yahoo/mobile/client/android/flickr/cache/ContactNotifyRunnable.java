/*
 * Runnable that passes one contact operation to one listener when it runs. The manager argument is
 * not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Tells one listener about a newly queued contact operation.
 */
final class ContactNotifyRunnable implements Runnable {
    private ContactListener listener;
    private ContactOperation operation;

    ContactNotifyRunnable(ContactManager contactManager, ContactListener contactListener, ContactOperation contactOperation) {
        this.listener = contactListener;
        this.operation = contactOperation;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes the runnable, and throws if the listener is null.
        this.listener.onContactUpdate(this.operation);
    }
}
