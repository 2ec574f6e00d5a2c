package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * StringCallbacks waiting on one AlbumGuestPassCache load. Being a set, duplicates are held once.
 */
final class PendingCallbacks {
    public final Set<StringCallback> listeners = new HashSet<StringCallback>();

    private PendingCallbacks(final AlbumGuestPassCache owner) {
    }

    /**
     * The byte argument is ignored.
     */
    PendingCallbacks(final AlbumGuestPassCache owner, final byte unused) {
        this(owner);
    }
}
