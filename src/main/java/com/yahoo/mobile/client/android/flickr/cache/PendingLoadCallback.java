/*
 * Reads every stored contact entry and posts the list, or null when there is no database, as a
 * PendingLoadRunnable, so the pending queue is updated from the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PendingLoadCallback implements DatabaseCallback {
    final ContactManager owner;

    PendingLoadCallback(ContactManager contactManager) {
        this.owner = contactManager;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        this.owner.handler.post(new PendingLoadRunnable(this, pendingDatabase == null ? null : pendingDatabase.contacts.getAll()));
    }
}
