/*
 * Keeps recently used groups in memory by id and fetches missing or forced ones through a request
 * queue, so concurrent callers for one id share a single fetch. getOrLoad first joins any fetch
 * already pending in pendingRequests. Unless forceRefresh is set, it then answers from the LRU map
 * by posting to handler; otherwise it registers a GroupWaiters and enqueues a GroupInfoRequest.
 * GroupCallback clears the pending entry, stores successful results through cacheGroup, and posts
 * the outcome to each waiter. The CacheStore methods let other code read and write the same map.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GroupCache implements CacheStore {

    /**
     * Cache hits, fetch results and evictions all reach listeners through posts to this handler.
     */
    final Handler handler;
    /**
     * No sizeOf override is given, so LruCache counts entries and holds at most 4800 groups before
     * dropping the least recently used.
     */
    private final LruCache<String, GroupCacheEntry> cache;
    /**
     * Receives the group id on every evict call.
     */
    private final Set<StringListener<FlickrGroup>> listeners;
    /**
     * Group id to listeners waiting on a fetch in flight; GroupCallback removes the id when the
     * result arrives.
     */
    final Map<String, GroupWaiters> pendingRequests;
    private final RequestQueue<GroupInfoRequest, FlickrGroup> loader;
    private final NetworkMonitor networkMonitor;

    /** Debug tag */
    private static final String TAG = GroupCache.class.getName();


    @Override
    public final Object get(String key) {
	    // Gives the cached group or null, with no network fetch.
	    return getCached(key);
    }

    @Override
    public final String keyFor(Object object) {
	    // Throws ClassCastException for any object that is not a FlickrGroup.
	    return ((FlickrGroup) object).getId();
    }

    @Override
    public final void store(Object object, Date cachedAt) {
	    // Goes through cacheGroup, so the timestamp rule and merge apply here too.
	    cacheGroup((FlickrGroup) object, cachedAt);
    }

    /**
     * Creates a GroupCache instance.
     * @param connectivityManager The Android connectivity manager.
     * @param uiThreadHandler The UI thread handler.
     * @param flickr The Flickr instance for fetching group data.
     * @param networkMonitor The Network monitor to control remote requests.
     */
    public GroupCache(ConnectivityManager connectivityManager, Handler uiThreadHandler,
            Flickr flickr, NetworkMonitor networkMonitor) {
    	this.handler = uiThreadHandler;
        this.cache = new LruCache<String, GroupCacheEntry>(4800);
        this.listeners = new HashSet<StringListener<FlickrGroup>>();
        this.pendingRequests = new HashMap<String, GroupWaiters>();
        this.loader = new RequestQueue<GroupInfoRequest, FlickrGroup>(
            connectivityManager, uiThreadHandler, flickr, networkMonitor);
        this.networkMonitor = networkMonitor;

        this.networkMonitor.addListener(new GroupCacheNetworkListener(this));
    }

	@Override
	public final ResultListener getOrLoad(String groupId, boolean forceRefresh,
			ResultListener listener) {
        // This check comes before forceRefresh, so even a forced refresh joins a fetch already
        // running rather than starting a second one.
        GroupWaiters previousListeners = pendingRequests.get(groupId);
        if (previousListeners != null) {
        	previousListeners.listeners.add(listener);
        	return listener;
        }
        if (!forceRefresh) {
	        GroupCacheEntry entry = cache.get(groupId);
	        if (entry != null && entry.group != null) {
	            // A hit is delivered later through the handler with error 0, never inside this
	            // call.
	            handler.post(new GroupCacheHitDelivery(this, listener, entry));
	            return listener;
	        }
        }
        // initiate network fetch
        GroupWaiters waiters = new GroupWaiters(this, (byte) 0);
        // Registering the waiters before enqueueing lets callers that arrive before the result
        // join this fetch.
        pendingRequests.put(groupId, waiters);
        waiters.listeners.add(listener);
        loader.enqueue(
            new GroupInfoRequest(this, groupId, null),
            new GroupCallback(this, groupId, waiters));

        return listener;
    }

	@Override
	public final boolean unregister(String groupId, ResultListener listener) {
        GroupWaiters waiters = this.pendingRequests.get(groupId);
        if (waiters == null) {
            // Only pending fetches can be unregistered; a cache-hit delivery already posted still
            // runs.
            return false;
        } else {
        	 return waiters.listeners.remove(listener);
        }
    }


    public final FlickrGroup getCached(String groupId) {
        // LruCache.get also marks the id as recently used, which delays its eviction.
        GroupCacheEntry entry = cache.get(groupId);
        if (entry != null) {
            return entry.group;
        }
        return null;
    }

    public final void cacheGroup(FlickrGroup group, Date cachedAt) {
    	// Null groups and groups without an id are ignored, because the id is the map key.
    	if (group == null) {
    		return;
    	}
        String id = group.getId();
        if (id == null) {
            return;
        }

        GroupCacheEntry entry = cache.get(id);
        if (entry == null) {
            // A new entry starts with a null cachedAt, so the check below always accepts the first
            // group stored for an id.
            entry = new GroupCacheEntry(this, (byte) 0);
            cache.put(id, entry);
        }
        // With a null cachedAt, an entry that already has a timestamp is left unchanged, because
        // a null time is not counted as later.
        if (entry.cachedAt == null || (cachedAt != null && entry.cachedAt.before(cachedAt))) {
            entry.cachedAt = cachedAt;
            if (entry.group != null) {
                // groupMerge is called on the incoming group with the old one before the old
                // reference is dropped.
                group.groupMerge(entry.group);
            }
            entry.group = group;
        }
    }

    /**
     * Evict group info from the cache and notify the removal listeners.
     * @param groupId
     */
    public final void evict(String groupId) {
        // Listeners are notified even when the id was not cached.
        cache.remove(groupId);
        for (StringListener<FlickrGroup> l : listeners) {
            handler.post(new GroupEvictDelivery(this, l, groupId));
        }
    }

}
