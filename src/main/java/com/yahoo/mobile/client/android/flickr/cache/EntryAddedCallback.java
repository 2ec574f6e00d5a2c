/*
 * Inserts a newly enqueued ContactManager entry into the stored contacts table. It does nothing
 * when the database is null, and the manager argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class EntryAddedCallback implements DatabaseCallback {
    private PendingContactEntry entry;

    EntryAddedCallback(ContactManager contactManager, PendingContactEntry pendingContactEntry) {
        this.entry = pendingContactEntry;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.contacts.insert(this.entry);
        }
    }
}
