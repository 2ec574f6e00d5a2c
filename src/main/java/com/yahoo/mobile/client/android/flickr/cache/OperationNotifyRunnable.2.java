package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Tells one listener about a newly queued contact operation.
 */
final class OperationNotifyRunnable implements Runnable {
    private ContactListener listener;
    private ContactOperation operation;

    OperationNotifyRunnable(ContactManager contactManager, ContactListener contactListener, ContactOperation contactOperation) {
        this.listener = contactListener;
        this.operation = contactOperation;
    }

    @Override
    public final void run() {
        this.listener.onContactUpdate(this.operation);
    }
}
