/*
 * Holds the FlagListeners waiting on one pending photo request; PhotoRequestManager.cancel removes
 * from it, and duplicates collapse in the HashSet.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PhotoRequestListenerSet
{
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();

    private PhotoRequestListenerSet(PhotoRequestManager manager)
    {
    }

    PhotoRequestListenerSet(PhotoRequestManager manager, byte unused)
    {
        this(manager);
    }
}
