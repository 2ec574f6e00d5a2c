/*
 * Sends requests that invite a photo into a group, merging concurrent calls for the same group and
 * photo. invitePhoto keys pending work by the (groupId, photoId) pair; the first caller creates a
 * listener set and enqueues one GroupInviteRequest, and later callers only join that set.
 * GroupInviteResultCallback later removes the pair from pendingRequests and posts the result code
 * to every listener through handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class GroupInviteManager
{
    /**
     * Package-visible so GroupInviteResultCallback can drop the pair once its request finishes.
     */
    final Map<Pair<String, String>, GroupInviteListenerSet> pendingRequests;
    private final RequestQueue<GroupInviteRequest, Void> requestQueue;
    final Handler handler;
    private final NetworkMonitor networkRegistry;

    public GroupInviteManager(ConnectivityManager connectivityManager, Handler handler, Flickr flickr,
            NetworkMonitor networkRegistry)
    {
        this.pendingRequests = new HashMap<Pair<String, String>, GroupInviteListenerSet>();
        requestQueue = new RequestQueue<GroupInviteRequest, Void>(connectivityManager, handler, flickr,
                networkRegistry);
        this.handler = handler;
        this.networkRegistry = networkRegistry;
        this.networkRegistry.addListener(new GroupInviteNetworkListener(this));
    }

    public final FlagListener invitePhoto(String groupId, String photoId, FlagListener listener)
    {
        Pair<String, String> pair = new Pair<String, String>(groupId, photoId);
        GroupInviteListenerSet set = pendingRequests.get(pair);
        // A request for this pair is already in flight, so the caller joins it and no second
        // request is queued.
        if (set != null)
        {
            set.listeners.add(listener);
            return listener;
        }

        set = new GroupInviteListenerSet(this, (byte)0);
        pendingRequests.put(pair, set);
        set.listeners.add(listener);

        requestQueue.enqueue(new GroupInviteRequest(this, groupId, photoId), new GroupInviteResultCallback(this, pair, set));

        return listener;
    }
}
