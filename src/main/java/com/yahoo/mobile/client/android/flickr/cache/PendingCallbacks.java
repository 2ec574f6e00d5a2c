package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * StringCallbacks waiting on one ProfileCache2 load. Being a set, duplicates are held once.
 */
final class PendingCallbacks {
    public final Set<StringCallback> listeners = new HashSet<StringCallback>();

    private PendingCallbacks(final ProfileCache2 owner) {
    }

    /**
     * The byte argument is ignored.
     */
    PendingCallbacks(final ProfileCache2 owner, final byte unused) {
        this(owner);
    }
}
