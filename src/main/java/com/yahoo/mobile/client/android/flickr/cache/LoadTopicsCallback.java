/*
 * Reads every stored topic change from the pending database and hands the list to ApplyTopicsTask
 * on the SyncQueue handler. A null database yields a null list, which ApplyTopicsTask skips.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadTopicsCallback implements DatabaseCallback
{
    final SyncQueue owner;

    LoadTopicsCallback(SyncQueue queue)
    {
        owner = queue;
    }

    @Override
    public final void onReady(PendingDatabase database)
    {
        final List<PendingUploadEntry> list = (database == null)?null: (List<PendingUploadEntry>) database.groupTopics.getAll();
        owner.handler.post(new ApplyTopicsTask(this, list));
    }
}
