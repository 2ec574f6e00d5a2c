/*
 * Holds the GuestPassListeners waiting on one pending fetch; cancelGuestPass removes from it, and
 * the HashSet keeps each listener once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class GuestPassListenerSet
{
    public final Set<GuestPassListener> listeners = new HashSet<GuestPassListener>();

    private GuestPassListenerSet(GuestPassCache cache)
    {
    }

    GuestPassListenerSet(GuestPassCache cache, byte unused)
    {
        this(cache);
    }
}
