/*
 * Handles the server result for the tag action at the head of the tag queue: clears the in-flight
 * markers, removes the entry from memory and the database, drops cached tags for the photo on
 * success, reports the code to every observer, then posts ActionRefreshTask to process the next
 * entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class TagActionCompleteListener implements ResultCallback {
    final TagQueue manager;
    final PendingPhotoTag pending;
    TagActionCompleteListener(TagQueue manager, PendingPhotoTag pending) {
        this.manager = manager;
        this.pending = pending;
    }

    public final void onResult(Object flickrPhotoTags, FlickrCursor cursor, Date etag, int errCode) {
        manager.currentTask = null;
        manager.pendingRequest = null;

        // job done. remove it from pending queue and update db
        manager.pendingOps.remove(0);
        manager.database.runOnDatabase(new TagActionResultListener(this));

        // Safe to read after the removal, since pending was captured when this listener was built.
        PersonTagAction action = pending.getTag();
        // Caches change only when errCode is 0; on failure cached tags stay as they were.
        if (errCode == 0) {
            // invalidate the tag / person tag cache for that photo once the change went through
            if (action.type == TagOperationType.ADD_PERSON_TAG || action.type == TagOperationType.REMOVE_PERSON_TAG) {
                // Person tag actions drop people-tag data and plain tag actions drop the tag list,
                // each for the photo in action.photoId.
                manager.peopleTagsCache.invalidate(action.photoId);
            }
            else if (action.type == TagOperationType.ADD_TAG || action.type == TagOperationType.REMOVE_TAG) {
                manager.tagListCache.evictTags(action.photoId);
            }
        }

        for (TagQueueObserver observer : manager.observers) {
            manager.handler.post(new ProgressCallbackTask(this, observer, action, errCode));
        }
        // Posted after the observer tasks, so every observer is told this result before the next
        // action is processed.
        manager.handler.post(new ActionRefreshTask(this));
    }
}
