package com.yahoo.mobile.client.android.flickr.cache;

import android.support.v4.util.LruCache;

/**
 * Stores profile cache entries
 */
final class ProfileEntryCache {
    private ProfileCache owner;
    private ProfileEntry ownerEntry;
    private final LruCache<String, ProfileEntry> entries;

    private ProfileEntryCache(ProfileCache p) {
        owner = p;
        // At most 25 non-owner profiles are kept; the owner's entry sits outside this limit.
        entries = new LruCache<String, ProfileEntry>(25);
    }

    ProfileEntryCache(ProfileCache p, byte marker) {
        this(p);
    }

    /**
     * @param nsid
     *            the profile key to store
     * @param entry
     *            the entry to attach to this key
     */
    public final void putProfile(String nsid, ProfileEntry entry) {
        // ownerKey must not be null, or every lookup throws. The owner's entry is stored in its
        // own field so LRU eviction never drops it.
        if (owner.ownerKey.equals(nsid)) {
            ownerEntry = entry;
            return;
        }
        entries.put(nsid, entry);
    }

    /**
     * @param nsid
     *            the key to search for
     * @returns the entry associated with the key
     */
    public final ProfileEntry getProfile(String nsid) {
        if (owner.ownerKey.equals(nsid)) {
            return ownerEntry;
        }
        return entries.get(nsid);
    }

    /**
     * @param nsid
     *            the key to remove
     */
    public final void removeProfile(String nsid) {
        // Clearing the owner entry only nulls the field; other keys are removed from the LRU.
        if (owner.ownerKey.equals(nsid)) {
            ownerEntry = null;
            return;
        }
        entries.remove(nsid);
    }
}
