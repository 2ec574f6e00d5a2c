/*
 * Last step of a successful topic change: after the group has been reloaded, it refreshes caches,
 * removes the entry from the SyncQueue and the database, notifies listeners and posts the next
 * drain.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Iterator;

final class ResultCleanupCallback implements ResultListener
{
    private String operationName;
    private TopicFetchCallback parent;

    ResultCleanupCallback(TopicFetchCallback callback, String operationName)
    {
        this.operationName = operationName;
        this.parent = callback;
    }

    @Override
    public final void onResult(Object list, int errorCode)
    {
        // errorCode comes from the group load. On failure the group's cache entry is evicted,
        // while the topic loader is invalidated either way.
        if(errorCode != 0) {
            parent.parent.owner.groupCache.evict(operationName);
        }

        parent.parent.owner.groupTopicsLoader.invalidate(operationName);

        final SyncQueue queue = parent.parent.owner;
        final PendingUploadEntry entry = parent.parent.entry;

        // The check is repeated here because entries for the same group may have been queued while
        // the person and group lookups ran.
        boolean hasDupes = false;
        for (PendingUploadEntry pendingComment : queue.queue) {
            if (pendingComment != entry && pendingComment.upload.getGroupId().equals(entry.upload.getGroupId())) {
                hasDupes = true;
                break;
            }
        }

        queue.inFlight = null;
        queue.currentTask = null;
        // Removes the head. This relies on the entry in flight being the head, since the drain
        // tasks take it from position 0 and start nothing else while inFlight is set.
        queue.queue.remove(0);
        if(queue.database != null) {
            queue.database.runOnDatabase(new RemoveEntryCallback(queue, entry));
        }

        // Listeners are told only when no other change for this group is left, so one notice
        // covers a run of changes. The notice carries result code 0.
        if(!hasDupes) {
            final Iterator<SyncListener> iterator = queue.listeners.iterator();
            while(iterator.hasNext()) {
                queue.handler.post(new NotifyListenerTask(queue, iterator.next(), entry, 0));
            }
        }

        queue.handler.post(new RefreshDrainTask(queue));
    }
}
