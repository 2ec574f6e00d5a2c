/*
 * Collects the listeners waiting on one pending group fetch; GroupCache adds to it and
 * GroupCallback delivers to it once the fetch ends.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.HashSet;
import java.util.Set;

final class GroupWaiters {
    public final Set<ResultListener<FlickrGroup>> listeners;

    private GroupWaiters(GroupCache groupCache) {
        this.listeners = new HashSet<ResultListener<FlickrGroup>>();
    }

    GroupWaiters(GroupCache groupCache, byte unused) {
        this(groupCache);
    }
}
