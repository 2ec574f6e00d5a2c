/*
 * Caches guest pass info per (inviterId, groupId) pair and merges concurrent fetches for the same
 * pair. fetchGuestPass first joins a request in flight, then serves a cached pass through
 * CachedGuestPassNotifier, and otherwise enqueues a GuestPassRequest; GuestPassResultCallback
 * later clears the pending entry, calls cacheGuestPass on success and posts results.
 * pendingRequests and handler are shared with that callback, and every listener is called through
 * handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class GuestPassCache
{

    private final LruCache<Pair<String, String>, GuestPassCacheEntry> entries;
    final Map<Pair<String, String>, GuestPassListenerSet> pendingRequests;
    private final RequestQueue<GuestPassRequest, FlickrGuestPassInfo> requestQueue;
    final Handler handler;
    private final NetworkMonitor networkRegistry;

    public GuestPassCache(ConnectivityManager connectivityManager, Handler handler, Flickr flickr,
            NetworkMonitor networkRegistry)
    {
        this.handler = handler;
        // Holds at most 20 pairs; beyond that the least recently used one is evicted.
        entries = new LruCache<Pair<String, String>, GuestPassCacheEntry>(20);
        pendingRequests = new HashMap<Pair<String, String>, GuestPassListenerSet>();
        requestQueue = new RequestQueue<GuestPassRequest, FlickrGuestPassInfo>(connectivityManager, handler, flickr,
                networkRegistry);
        this.networkRegistry = networkRegistry;
        this.networkRegistry.addListener(new GuestPassNetworkListener(this));
    }

    public final GuestPassListener fetchGuestPass(String inviterId, String groupId, boolean refresh, GuestPassListener listener)
    {

        Pair<String, String> guestRequestkey = new Pair<String, String>(inviterId, groupId);
        // Pending requests are checked before the cache, so while a fetch is in flight new callers
        // wait for it even if an older pass is cached.
        GuestPassListenerSet listenerSet = pendingRequests.get(guestRequestkey);
        if (listenerSet != null)
        {
            listenerSet.listeners.add(listener);
            return listener;
        }

        GuestPassCacheEntry cacheEntry = entries.get(guestRequestkey);
        if (cacheEntry != null)
        {   
            // An entry whose guestPass is null is treated as a miss and triggers a new request.
            if (cacheEntry.guestPass != null)
            {
                handler.post(new CachedGuestPassNotifier(this, listener, cacheEntry));
                return listener;
            }
        }

        listenerSet = new GuestPassListenerSet(this, (byte)0);
        pendingRequests.put(guestRequestkey, listenerSet);
        listenerSet.listeners.add(listener);

        requestQueue.enqueue(new GuestPassRequest(this, inviterId, groupId), new GuestPassResultCallback(this,
                guestRequestkey, listenerSet));
        return listener;
    }

    public final void cacheGuestPass(Date timestamp, Pair<String, String> key, FlickrGuestPassInfo guestPass)
    {
        if (key == null)
        {
            return;
        }

        GuestPassCacheEntry entry = entries.get(key);
        if (entry == null)
        {
            entry = new GuestPassCacheEntry(this, (byte)0);
            entries.put(key, entry);
        }

        // Only a strictly newer timestamp replaces the pass; an equal or older one leaves the
        // entry as it is. A new entry accepts the first value, even with a null timestamp.
        if (entry.timestamp == null || entry.timestamp.before(timestamp))
        {
            entry.timestamp = timestamp;
            entry.guestPass = guestPass;
        }
    }

    public final boolean cancelGuestPass(String inviterId, String groupId, GuestPassListener listener)
    {

        Pair<String, String> guestRequestkey = new Pair<String, String>(inviterId, groupId);
        GuestPassListenerSet stlistenerSet = pendingRequests.get(guestRequestkey);

        if (stlistenerSet == null)
        {
            return false;
        }

        // Only detaches the listener; the queued request still runs and a successful result is
        // still cached.
        return stlistenerSet.listeners.remove(listener);
    }
}
