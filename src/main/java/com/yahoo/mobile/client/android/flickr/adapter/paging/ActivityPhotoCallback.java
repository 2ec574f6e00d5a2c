/*
 * Load listener that tells an ActivityPhotoAdapter's observers that one entry changed; the
 * position is fixed when the request starts.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Notifies the observers of an {@link ActivityPhotoAdapter} once a requested photo has loaded.
 *
 * @see ActivityPhotoAdapter
 */
final class ActivityPhotoCallback implements ResultListener {
    private ActivityPhotoAdapter owner;
    private int position;

    ActivityPhotoCallback(ActivityPhotoAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onResult(Object data, int status) {
        FlickrPhoto p = (FlickrPhoto) data;
        // Only status 0 with a photo counts as success; a failure sends nothing, so the entry
        // stays null until it is read again.
        if (status == 0 && p != null) {
            owner.notifyObservers(false, position, 1, ChangeKind.UPDATE);
        }
    }
}
