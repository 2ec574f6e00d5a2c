package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Used internally by {@linkplain PhotoListAdapter}.
 *
 * @see PhotoListAdapter
 */
final class PendingRequest {
    /**
     * Equality is by identity, so two requests for the same photo are kept as separate entries.
     */
    String photoId;
    ResultListener<FlickrPhoto> callback;
}
