/*
 * Runs when the connected-services request finishes. It clears the owner's pending marker, and
 * stores the services with their date only on status 0. It then posts a ServiceResultNotifier
 * through the owner's handler for every waiting listener, so the listeners get the data and the
 * code even when the request failed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Date;

final class ServiceCacheCallback implements ResultCallback<FlickrService[]> {
    private ConnectedServicesCache owner;
    private ShareServicesListeners pending;

    ServiceCacheCallback(final ConnectedServicesCache owner, final ShareServicesListeners pending) {
        this.owner = owner;
        this.pending = pending;
    }

    /*
     * (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.ResultCallback#onResult(java.lang.Object,
     *        com.yahoo.mobile.client.android.share.flickr.FlickrCursor, java.util.Date, int)
     */
    @Override
    public final void onResult(FlickrService[] data, FlickrCursor cursor, final Date date, final int resultCode) {
        // remove from the pending requests
        owner.pending = null;

        if (resultCode == 0) {
            owner.store(data, date);
        }

        for (ResultListener listener : pending.listeners) {
            owner.handler.post(new ServiceResultNotifier(this, listener, data, resultCode));
        }
    }
}
