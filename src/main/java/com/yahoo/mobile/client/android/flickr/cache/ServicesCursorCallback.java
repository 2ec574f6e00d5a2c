/*
 * Completes a share-services load. It removes the pending entry for the object and share type, and
 * caches the services only when the error code is 0. It then posts a ServicesPostRunnable for each
 * waiting listener to the cache's handler, whether or not the load succeeded.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Date;

final class ServicesCursorCallback implements ResultCallback<FlickrService[]> {
    private ShareableServicesCache servicesCache;
    private Pair pairKey;
    private String cacheKey;
    private ShareType shareType;
    private PendingServicesRequest pendingRequest;
    
    ServicesCursorCallback(ShareableServicesCache cache,
            Pair pairKey, String cacheKey, ShareType shareType,
            PendingServicesRequest pendingRequest) {
        this.servicesCache = cache;
        this.pairKey = pairKey;
        this.cacheKey = cacheKey;
        this.shareType = shareType;        
        this.pendingRequest = pendingRequest;
    }
    
    @Override
    public final void onResult(FlickrService[] services, FlickrCursor cursor, Date timestamp, int error) {

        // Removed first, so later registrations either start a new request or find the cached
        // entry instead of joining this finished one.
        servicesCache.pendingRequests.remove(pairKey);
        
        // A failed load leaves any earlier cache entry as it was.
        if (error == 0) {
            servicesCache.cacheServices(timestamp, cacheKey, shareType, services);
        }
        
        // post notifications
        for (ShareStatusCallback l : pendingRequest.listeners) {
            servicesCache.handler.post(new ServicesPostRunnable(this, l, services, error));
        }
    }
    
}
