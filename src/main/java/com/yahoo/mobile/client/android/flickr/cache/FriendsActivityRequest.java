/*
 * Loads a user's profile activity the same way as BaseActivityRequest, at 25 items per page, with
 * results cached in the shared photo and comment caches, but requested in the 'friends' view mode.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/** Loads a user's activity log as seen by 'friends only' */
public final class FriendsActivityRequest extends BaseActivityRequest {
    public FriendsActivityRequest(ConnectivityManager connManager, Handler h, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache, CommentCache commentCache) {
        super(connManager, h, flickr, networkMonitor, photoInfoCache, commentCache);
    }

    /**
     * ProfilePhotosRequest.execute reads this on every fetch, so this override alone decides which
     * audience's view is requested.
     */
    @Override
    protected final Flickr.ProfileViewAsMode viewAsMode() {
        return Flickr.ProfileViewAsMode.FRIENDS;
    }
}
