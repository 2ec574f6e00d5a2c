/*
 * Loads a user's profile activity the same way as BaseActivityRequest, at 25 items per page, with
 * results cached in the shared photo and comment caches, but requested in the 'public' view mode.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/** Loads a user activity feed filtered to only public items */
public final class PublicActivityRequest extends BaseActivityRequest {
    public PublicActivityRequest(ConnectivityManager connManager, Handler h, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache, CommentCache commentCache) {
        super(connManager, h, flickr, networkMonitor, photoInfoCache, commentCache);
    }

    /**
     * ProfilePhotosRequest.execute reads this on every fetch, so this override alone decides which
     * audience's view is requested.
     */
    @Override
    protected final Flickr.ProfileViewAsMode viewAsMode() {
        return Flickr.ProfileViewAsMode.PUBLIC;
    }
}
