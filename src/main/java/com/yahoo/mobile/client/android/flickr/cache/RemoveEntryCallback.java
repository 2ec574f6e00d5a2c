/*
 * Deletes a finished topic change from the groupTopics table once the database is ready, so
 * LoadTopicsCallback won't read it back. A null database is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RemoveEntryCallback implements DatabaseCallback
{
    private PendingUploadEntry entry;

    RemoveEntryCallback(SyncQueue queue, PendingUploadEntry pendingComment)
    {
        this.entry = pendingComment;
    }

    @Override
    public final void onReady(PendingDatabase database)
    {
        if(database != null) {
            database.groupTopics.delete(entry);
        }
    }
}
