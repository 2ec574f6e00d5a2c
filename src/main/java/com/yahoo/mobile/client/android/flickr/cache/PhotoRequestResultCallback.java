/*
 * Completion handler for one photo request: it frees the pending key, posts a notification list
 * invalidation on a zero result code, then posts the code to every waiting listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class PhotoRequestResultCallback implements ResultCallback
{
    /**
     * manager and photoId are package-visible because PhotoRequestCompleteNotifier reads them to
     * invalidate the list.
     */
    final PhotoRequestManager manager;
    private PhotoRequestKey key;
    final String photoId;
    private PhotoRequestListenerSet waiters;

    PhotoRequestResultCallback(PhotoRequestManager manager, PhotoRequestKey key, String photoId, PhotoRequestListenerSet waiters)
    {
        this.manager = manager;
        this.key = key;
        this.photoId = photoId;
        this.waiters = waiters;
    }

    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date timestamp, int resultCode)
    {

        manager.pendingRequests.remove(key);

        if (resultCode == 0)
        {
            // Posted before the listener notifications on the same handler, so the list is
            // invalidated before listeners hear the result.
            manager.handler.post(new PhotoRequestCompleteNotifier(this));
        }

        // Deliver request results
        for (FlagListener listener : waiters.listeners)
        {
            manager.handler.post(new PhotoRequestNotifier(this, listener, resultCode));
        }
    }
}
