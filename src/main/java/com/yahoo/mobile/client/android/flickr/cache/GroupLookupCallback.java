/*
 * Completion handler for a group lookup: it clears the pending entry for its key, stores the found
 * group id on success, and posts the id and result code to every waiting listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.Date;

final class GroupLookupCallback implements ResultCallback
{
    private GroupLookupCache cache;
    private String key;
    private GroupListenerSet waiters;

    GroupLookupCallback(GroupLookupCache cache, String key, GroupListenerSet waiters)
    {
        this.cache = cache;
        this.key = key;
        this.waiters = waiters;
    }

    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date timestamp, int resultCode)
    {
        FlickrGroup group = (FlickrGroup) result;

        cache.pendingRequests.remove(key);

        // groupId stays null when no group came back, and listeners then receive null with
        // whatever result code arrived.
        String groupId = null;
        if (group != null)
        {
            groupId = group.getId();
        }

        // Storing needs both a zero code and a group; a zero code with a null result stores
        // nothing.
        if (resultCode == 0 && group != null)
        {
            cache.store(timestamp, key, groupId);
        }

        // Deliver request results
        for (GroupResultListener listener : waiters.listeners)
        {
            cache.handler.post(new GroupResultNotifier(this, listener, groupId, resultCode));
        }
    }
}
