/*
 * Completion handler for one group invite: it frees the pending slot for its (groupId, photoId)
 * pair, then posts the result code to each waiting FlagListener on the manager's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class GroupInviteResultCallback implements ResultCallback
{
    private GroupInviteManager manager;
    private Pair key;
    private GroupInviteListenerSet waiters;

    GroupInviteResultCallback(GroupInviteManager manager, Pair key, GroupInviteListenerSet waiters)
    {
        this.manager = manager;
        this.key = key;
        this.waiters = waiters;
    }

    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date timestamp, int resultCode)
    {
        // Removing first means a later invitePhoto for the same pair starts a new request instead
        // of joining this finished set.
        manager.pendingRequests.remove(key);

        // Deliver request results
        for (FlagListener listener : waiters.listeners)
        {
            manager.handler.post(new GroupInviteResultNotifier(this, listener, resultCode));
        }

    }
}
