/*
 * Holds the result listeners waiting on one connected-services fetch, each expecting a
 * FlickrService array; as a set, it keeps a listener added twice only once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.HashSet;
import java.util.Set;

final class ShareServicesListeners {
    public final Set<ResultListener<FlickrService[]>> listeners =
            new HashSet<ResultListener<FlickrService[]>>();
    private ShareServicesListeners(ConnectedServicesCache cache) {
    }

    ShareServicesListeners(ConnectedServicesCache cache, byte marker) {
        this(cache);
    }
}
