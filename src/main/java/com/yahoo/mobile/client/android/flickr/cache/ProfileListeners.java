/*
 * Collects the ResultListeners awaiting one profile load. ProfileCache keeps one set per pending
 * key, and ProfileResponseHandler notifies them; as a HashSet, a repeated listener is held once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.HashSet;
import java.util.Set;

/**
 * The set of listeners for a profile request
 */
final class ProfileListeners {
    public final Set<ResultListener<FlickrProfile>> listeners = new HashSet<ResultListener<FlickrProfile>>();

    private ProfileListeners(ProfileCache cache) {
    }

    ProfileListeners(ProfileCache cache, byte marker) {
        this(cache);
    }
}
