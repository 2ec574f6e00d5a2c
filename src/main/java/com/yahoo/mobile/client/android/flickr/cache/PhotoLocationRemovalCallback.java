/*
 * Created for one photo's location removal with its dispatcher and the set of waiting listeners.
 * onResult ignores the result, cursor and timestamp and hands only the code to each listener as a
 * PhotoLocationDelivery task on the dispatcher's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * Ends one location removal: it frees the map entry and posts the result code to every waiting
 * listener.
 */
final class PhotoLocationRemovalCallback implements ResultCallback {
    private PhotoLocationDispatcher owner;
    private String photoId;
    private PendingPhotoLocationListeners pending;

    PhotoLocationRemovalCallback(final PhotoLocationDispatcher owner,
                            final String photoId,
                            final PendingPhotoLocationListeners pending) {
        this.owner = owner;
        this.photoId = photoId;
        this.pending = pending;
    }

    @Override
    public final void onResult(final Object result, final FlickrCursor cursor, final Date timestamp,
                                final int code) {
        // Removing the entry first means a later enqueueLocationRemoval for this photo starts a new
        // request instead of joining a finished one.
        owner.pendingLocations.remove(photoId);

        // Each listener gets its own posted task, so listeners run after onResult returns; any
        // removed from the set before this point get nothing.
        for (final FlagListener l : pending.listeners) {
            owner.handler.post(new PhotoLocationDelivery(this, l, code));
        }
    }
}
