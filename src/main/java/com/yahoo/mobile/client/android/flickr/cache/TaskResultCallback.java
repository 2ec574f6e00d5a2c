/*
 * Handles the response to the topic request at the head of the SyncQueue. On success, with no
 * other change queued for the same group, it continues to a person-info load and then a group
 * reload, which ResultCleanupCallback finishes. Otherwise it removes the entry itself and moves
 * on.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import java.util.Date;
import java.util.Iterator;

final class TaskResultCallback implements ResultCallback<FlickrGroupTopic>
{
    final PendingUploadEntry entry;
    final SyncQueue owner;

    TaskResultCallback(SyncQueue owner, PendingUploadEntry entry)
    {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onResult(FlickrGroupTopic result,
                               FlickrCursor cursor,
                               Date refreshTime,
                               int errorCode)
    {
        // Looks for another queued change with the same group id. While one remains, the cache
        // refresh and the listener notice are left to that later change.
        boolean hasDupes = false;
        for (PendingUploadEntry pendingComment : owner.queue) {
            if (pendingComment != entry && pendingComment.upload.getGroupId().equals(entry.upload.getGroupId())) {
                hasDupes = true;
                break;
            }
        }

        // On success with no later change for this group, cleanup waits until the user's info and
        // the group are reloaded. inFlight stays set meanwhile, so no other change starts.
        if(!hasDupes && errorCode == 0) {
            owner.personInfoCache.getOrLoad(owner.userId, true, new TopicFetchCallback(this));
            return;
        }

        // On failure, or with more changes pending for this group, the entry is dropped without
        // refreshing caches. A failed change is removed, not retried.
        owner.inFlight = null;
        owner.currentTask = null;
        owner.queue.remove(0);
        if(owner.database != null) {
            owner.database.runOnDatabase(new RemoveEntryCallback(owner, entry));
        }

        if(!hasDupes) {
            final Iterator<SyncListener> iterator = owner.listeners.iterator();
            while(iterator.hasNext()) {
                // The listener task carries this request's errorCode.
                owner.handler.post(new NotifyListenerTask(owner, iterator.next(), entry, errorCode));
            }
        }

        owner.handler.post(new RefreshDrainTask(owner));
    }
}
