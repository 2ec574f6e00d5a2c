/*
 * Holds the listeners waiting on one in-flight PhotoGroupLoader fetch; the set ignores duplicate
 * listeners.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.HashSet;
import java.util.Set;

/* package */ final class PendingGroupRequest {
    public final Set<BatchListener<FlickrGroup>> callbacks = new HashSet<>();
}
