/*
 * Listener that ShareableServicesCache uses for its default registrations. It ignores the
 * delivered services, so those registrations only trigger loading and caching.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class NoOpServicesListener implements ShareStatusCallback {
    NoOpServicesListener(ShareableServicesCache parent) {
    } 
    
    @Override
    public final void onServicesLoaded(FlickrService[] services) {
        // pass 
    }
}
