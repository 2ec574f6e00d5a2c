package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Marker entry recording that a profile has been cached
 */
final class ProfileEntry {
    /**
     * Holds no data, so it only marks that a profile was seen.
     */
    private ProfileEntry(ProfileCache cache) {
    }

    ProfileEntry(ProfileCache cache, byte marker) {
        this(cache);
    }
}
