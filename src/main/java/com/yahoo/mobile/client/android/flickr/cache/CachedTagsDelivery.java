package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;

/** Delivers cached tags to a listener with a success code */
final class CachedTagsDelivery implements Runnable {
    private TagResultListener listener;
    private HashSet tags;

    CachedTagsDelivery(TagLookup lookup, TagResultListener callback, HashSet cachedFacets) {
        this.listener = callback;
        this.tags = cachedFacets;
    }

    @Override
    public final void run() {
        // 0 signals success, so cache hits look the same as fresh successful fetches.
        this.listener.onTagsLoaded(tags, 0);
    }
}
