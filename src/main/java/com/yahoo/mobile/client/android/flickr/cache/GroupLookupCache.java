/*
 * load answers from a lookup already in flight first, then from the cache, and only then sends a
 * GroupLookupRequest whose GroupLookupCallback receives the alias and its waiter set.
 * pendingRequests and the handler are package-visible, and the map holds one waiter set for each
 * alias in flight. store fills the LRU cache with time-stamped ids and keeps the newest id for
 * each alias.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps url aliases to group ids, caching up to 50 aliases and merging concurrent lookups.
 */
public class GroupLookupCache {
    private static final String TAG = GroupLookupCache.class.getSimpleName();
    final Map<String, GroupListenerSet> pendingRequests;
    private final LruCache<String, GroupAliasEntry> cache;
    private final RequestQueue<GroupLookupRequest, FlickrGroup> loader;
    private final NetworkMonitor networkMonitor;
    final Handler handler;

    /**
     * Creates a group lookup cache.
     * @param connectivityManager The Android connectivity manager.
     * @param uiThreadHandler The UI thread handler.
     * @param flickr The Flickr instance for fetching group data.
     * @param networkMonitor The Network monitor instance to control remote requests.
     */
    public GroupLookupCache(ConnectivityManager connectivityManager, Handler uiThreadHandler,
            Flickr flickr, NetworkMonitor networkMonitor) {
        handler = uiThreadHandler;
        // With the default entry size of one, the least recently used alias is evicted when a 51st
        // alias is added.
        cache = new LruCache<String, GroupAliasEntry>(50);
        pendingRequests = new HashMap<String, GroupListenerSet>();
        loader = new RequestQueue<GroupLookupRequest, FlickrGroup>(connectivityManager, uiThreadHandler, flickr,
            networkMonitor);
        this.networkMonitor = networkMonitor;

        this.networkMonitor.addListener(new GroupLookupNetworkListener(this));
    }

    /**
     * Look up a group id by its url alias; a cached id is delivered without a request.
     */
    public final GroupResultListener load(String userAlias, boolean preferCache,
            GroupResultListener listener) {
        GroupListenerSet waiters;

        // Joins an in-flight lookup so one alias has at most one request.
        waiters = pendingRequests.get(userAlias);
        // A listener that joins is not checked against the cache; it waits for the running
        // request's answer even when an id is already cached.
        if (waiters != null) {
            waiters.listeners.add(listener);
            return listener;
        }
        // Reading an entry also marks it most recently used in the LRU order.
        GroupAliasEntry entry = cache.get(userAlias);
        // preferCache is never read: any cached id is delivered, with error number 0, without a
        // request.
        if (entry != null && entry.groupId != null) {
            // Delivery is posted, so the listener is called after load returns and never from
            // inside it.
            handler.post(new GroupLookupDelivery(this, listener, entry));
            return listener;
        }

        waiters = new GroupListenerSet(this, (byte) 0);
        // Register before enqueueing so later callers join this lookup.
        pendingRequests.put(userAlias, waiters);
        waiters.listeners.add(listener);
        // load itself never removes the alias from pendingRequests.
        loader.enqueue(new GroupLookupRequest(this, userAlias),
            new GroupLookupCallback(this, userAlias, waiters));
        return listener;
    }

    /**
     * Null alias or id is ignored; a newer timestamp replaces the stored id.
     */
    public final void store(Date cachedAt, String alias, String id) {
        if (id == null || alias == null) {
            return;
        }
        // Example: store(t2, a, x) followed by store(t1, a, y), with t1 before t2, keeps x, while
        // store(t3, a, y) with t3 after t2 replaces it with y.
        GroupAliasEntry entry = cache.get(alias);
        if (entry == null) {
            entry = new GroupAliasEntry(this, (byte) 0);
            cache.put(alias, entry);
        }
        // A null cachedAt throws once the entry already has a timestamp.
        if (entry.timestamp == null || entry.timestamp.before(cachedAt)) {
            entry.timestamp = cachedAt;
            entry.groupId = id;
        }
    }

    /**
     * Only affects pending lookups; returns false once the lookup has finished.
     */
    public final boolean removeListener(String alias, GroupResultListener listener) {
        GroupListenerSet listeners = pendingRequests.get(alias);
        if (listeners != null) {
            // Returns true only if the listener was in the set for that alias.
            return listeners.listeners.remove(listener);
        } else {
            return false;
        }
    }
}
