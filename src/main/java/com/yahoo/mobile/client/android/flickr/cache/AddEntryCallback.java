/*
 * Persists one queued topic change: once the database is ready, inserts the entry into its
 * groupTopics table, and does nothing when the database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AddEntryCallback implements DatabaseCallback
{
    private PendingUploadEntry entry;

    AddEntryCallback(SyncQueue queue, PendingUploadEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public final void onReady(PendingDatabase database)
    {
        if(database != null) {
            database.groupTopics.insert(entry);
        }
    }
}
