/*
 * Result listener that ties one PendingRequest to a PhotoListAdapter entry position.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Notifies the observers of a {@link PhotoListAdapter} once a requested photo has loaded.
 *
 * @see PhotoListAdapter
 */
final class PhotoListCallback implements ResultListener {
    private PhotoListAdapter owner;
    private PendingRequest request;
    private int position;

    PhotoListCallback(PhotoListAdapter owner, PendingRequest request, int position) {
        this.owner = owner;
        this.request = request;
        this.position = position;
    }

    @Override
    public final void onResult(Object data, int status) {
        FlickrPhoto p = (FlickrPhoto) data;
        // The request is removed before the status check, so failed loads also leave the pending
        // set and onObserversEmpty will not try to unregister them.
        owner.pendingRequests.remove(request);
        if (status == 0 && p != null) {
            // Success means status 0 and a photo; observers then redraw the one entry at the
            // position captured in getEntry.
            owner.notifyObservers(false, position, 1, ChangeKind.UPDATE);
        }
    }
}
