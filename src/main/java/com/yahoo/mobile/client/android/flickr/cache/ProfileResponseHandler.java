/*
 * Completes one profile load by clearing the key from the cache's pending loads and caching the
 * profile only when the result code is 0. It then posts every waiting listener the result,
 * whatever its code, through the cache's Handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.Date;

/**
 * Caches the data we get back from the profile fetch
 */
final class ProfileResponseHandler implements ResultCallback {
    private String key;
    private ProfileListeners entry;
    private ProfileCache cache;

    ProfileResponseHandler(ProfileCache pc, String k, ProfileListeners e) {
        cache = pc;
        key = k;
        entry = e;
    }

    @Override
    public void onResult(Object data, FlickrCursor newCursor, Date ts, int resultCode) {
        FlickrProfile profile = (FlickrProfile) data;
        // Removing the key first makes a later getOrLoad start a fresh request rather than join
        // this finished set.
        cache.pendingLoads.remove(key);
        if (resultCode == 0) {
            cache.cacheProfile(profile);
        }
        for (ResultListener<FlickrProfile> listener : entry.listeners) {
            cache.handler.post(new ProfileResultDelivery(this, listener,
                    profile, resultCode));
        }
    }
}
