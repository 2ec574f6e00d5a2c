/*
 * Holds the set of tag result listeners waiting on one lookup; a listener added twice is stored
 * once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingRequests
{
    public final Set<TagResultListener> requests;

    PendingRequests(TagLookup parent)
    {
        this.requests = new HashSet<TagResultListener>();
    }
}
