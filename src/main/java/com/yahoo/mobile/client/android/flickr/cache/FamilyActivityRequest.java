/*
 * Loads a user's profile activity the same way as BaseActivityRequest, at 25 items per page, with
 * results cached in the shared photo and comment caches, but requested in the 'family' view mode.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/** Loads a users activity log as seen by 'family only' */
public final class FamilyActivityRequest extends BaseActivityRequest {
    public FamilyActivityRequest(ConnectivityManager connManager, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache,
            CommentCache commentCache) {
        super(connManager, handler, flickr, networkMonitor, photoInfoCache, commentCache);
    }

    /**
     * ProfilePhotosRequest.execute asks for this value on every fetch, so this override alone
     * decides which audience's view is requested.
     */
    @Override
    protected final Flickr.ProfileViewAsMode viewAsMode() {
        return Flickr.ProfileViewAsMode.FAMILY;
    }
}
