/*
 * Receives a photo loaded for a prefetch request and passes it to the prefetch target, with or
 * without a fixed image size.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchTarget;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/** Passes a loaded photo on to the prefetch target.
 *
 */
final class PhotoLoadCallback implements ResultListener {

    private boolean asRecommended;
    private PrefetchTarget<FlickrPhoto> callback;

    PhotoLoadCallback(PhotoCardAdapter owner, boolean prefetch,
            PrefetchTarget<FlickrPhoto> callback) {
        // Holds the optimistic flag from requestPrefetch: true calls prefetchItem, false calls
        // prefetchItemWith at PhotoCardAdapter.imageSize.
        this.asRecommended = prefetch;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object data, int serial) {
        FlickrPhoto photo = (FlickrPhoto) data;
        // A null result is dropped without notifying the target.
        if (photo != null) {
            if (asRecommended) {
                this.callback.prefetchItem(photo);
            } else {
                this.callback.prefetchItemWith(photo, PhotoCardAdapter.imageSize);
            }
        }
    }
}
