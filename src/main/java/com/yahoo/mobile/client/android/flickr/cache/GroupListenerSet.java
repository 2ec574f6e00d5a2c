/*
 * Holds the GroupResultListeners waiting on one pending group lookup; in a HashSet, duplicate
 * registrations of one listener collapse to one.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class GroupListenerSet
{
    public final Set<GroupResultListener> listeners = new HashSet<GroupResultListener>();

    private GroupListenerSet(GroupLookupCache cache)
    {
    }

    GroupListenerSet(GroupLookupCache cache, byte unused)
    {
        this(cache);
    }
}
