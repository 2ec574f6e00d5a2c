/*
 * Captures a context and a user id when built, and only when run resolves that user's data hub and
 * reloads the user's person-info entry, so nothing touches the cache until run is called.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;

/**
 * Refetches the signed-in user's own profile some seconds after start, so names, counts and
 * avatar are fresh without slowing the launch.
 */
final class DeferredUserUpdater implements Runnable {
    private final Context context;
    private final String userId;

    DeferredUserUpdater(MainActivity activity, Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final void run() {
        final FlickrDataHub hub = FlickrConfig.getLoader(context, userId);
        // With no hub for this id, the run does nothing.
        if (hub != null) {
            // Invalidating must come before getOrLoad, or the load could be answered from the
            // entry already cached.
            hub.personInfoCache.invalidate(userId);
            hub.personInfoCache.getOrLoad(userId, false);
        }
    }
}
