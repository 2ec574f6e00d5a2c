/*
 * Runs photo requests identified by photo, group, user and hide flag, merging concurrent calls
 * with equal arguments. fetch keys pending work by PhotoRequestKey; the first caller enqueues one
 * PhotoRequest, and later ones join its listener set. PhotoRequestResultCallback later clears the
 * key, posts a notification list invalidation on success and posts the result code to each
 * listener; handler, pendingRequests and notificationListCache are shared with it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.HashMap;
import java.util.Map;

public final class PhotoRequestManager
{
    final Map<PhotoRequestKey, PhotoRequestListenerSet> pendingRequests;
    private final RequestQueue<PhotoRequest, Void> requestQueue;
    final Handler handler;
    private final NetworkMonitor networkRegistry;
    final NotificationListCache notificationListCache;

    public PhotoRequestManager(ConnectivityManager connectivityManager, Handler handler, Flickr flickr,
            NetworkMonitor networkRegistry, NotificationListCache notificationListCache)
    {
        this.pendingRequests = new HashMap<PhotoRequestKey, PhotoRequestListenerSet>();
        requestQueue = new RequestQueue<PhotoRequest, Void>(connectivityManager, handler, flickr,
                networkRegistry);
        this.handler = handler;
        this.networkRegistry = networkRegistry;
        this.notificationListCache = notificationListCache;
        this.networkRegistry.addListener(new PhotoRequestNetworkListener(this));
    }

    public final FlagListener fetch(String photoId, String groupId, String userId, boolean isHide, FlagListener listener)
    {

        PhotoRequestKey key = new PhotoRequestKey(this, photoId, groupId, userId, isHide);
        PhotoRequestListenerSet listenerSet = pendingRequests.get(key);
        // Equal arguments already have a request in flight, so this caller joins it without
        // queuing another.
        if (listenerSet != null)
        {
            listenerSet.listeners.add(listener);
            return listener;
        }

        listenerSet = new PhotoRequestListenerSet(this,(byte)0);
        pendingRequests.put(key, listenerSet);
        listenerSet.listeners.add(listener);

        // userId goes into the callback's photoId slot, so on success the notification list
        // invalidated is the one keyed by userId.
        requestQueue.enqueue(new PhotoRequest(this, photoId, groupId, userId, isHide), new PhotoRequestResultCallback(this,
                key, userId, listenerSet));
        return listener;
    }

    /**
     * Removes the listener from the pending request with these arguments; false when there is none.
     */
    public final boolean cancel(String photoId, String groupId, String userId, boolean isHide, FlagListener listener)
    {

        PhotoRequestKey key = new PhotoRequestKey(this, photoId, groupId, userId, isHide);
        PhotoRequestListenerSet listenerSet = pendingRequests.get(key);

        if (listenerSet == null)
        {
            return false;
        }

        // The queued request still runs; removal only keeps this listener from being posted its
        // result.
        return listenerSet.listeners.remove(listener);
    }
}
