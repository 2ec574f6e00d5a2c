/*
 * Holds the FlagListeners waiting on one pending group invite; as a HashSet, a listener added
 * twice for the same invite is notified once.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class GroupInviteListenerSet
{
    public final Set<FlagListener> listeners = new HashSet<FlagListener>();

    private GroupInviteListenerSet(GroupInviteManager manager)
    {
    }

    GroupInviteListenerSet(GroupInviteManager manager, byte unused)
    {
        this(manager);
    }
}
