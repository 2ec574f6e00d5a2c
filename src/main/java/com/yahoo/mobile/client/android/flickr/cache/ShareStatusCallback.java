/*
 * Receives the share services found for an object, delivered through a cache's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

public interface ShareStatusCallback {
    public void onServicesLoaded(FlickrService[] result);
}
