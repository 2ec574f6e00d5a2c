/*
 * Completes one photo set fetch for the owning cache. It clears the set id from
 * owner.loadingRequests and stores the set with its refresh time on success. It then posts one
 * NotifyPhotoSetTask per waiting listener to the owner's handler, so listeners run on the
 * handler's thread rather than inside this callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Date;
import java.util.Iterator;

/**
 * Handles a photo set fetch result: clears the loading mark, caches success and notifies every
 * waiting listener.
 */
final class PhotoSetLoadCallback implements ResultCallback<FlickrPhotoSet>
{
    private String setId;
    /**
     * Holds the listeners waiting on this set id; photoSets is read only when the result arrives,
     * so listeners added before then are included.
     */
    private PhotoSetHolder callbacks;
    private PhotoSetCache owner;

    PhotoSetLoadCallback(PhotoSetCache cache, String id, PhotoSetHolder callbacks)
    {
        this.owner = cache;
        this.setId = id;
        this.callbacks = callbacks;
    }

    @Override
    public final void onResult(FlickrPhotoSet result, FlickrCursor cursor, Date refreshTime, int errorCode)
    {
        final Iterator<ResultListener<FlickrPhotoSet>> iterator;
        ResultListener<FlickrPhotoSet> listener;
        // Removed first so a new request for this set can start even when this one failed.
        owner.loadingRequests.remove(setId);

        // Only a result with error code 0 is cached.
        if(errorCode == 0) {
            owner.store(result, refreshTime);
        }

        iterator = callbacks.photoSets.iterator();
        // Listeners are told on both success and failure, each with the error code.
        while(iterator.hasNext()) {
            listener = iterator.next();
            owner.handler.post(new NotifyPhotoSetTask(this, listener, result, errorCode));
        }
    }
}
