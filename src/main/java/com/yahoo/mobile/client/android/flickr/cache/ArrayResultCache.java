package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Fetch and cache host for arrays of {@link Flickr} results.
 */
public abstract class ArrayResultCache<T> extends RefreshListenerRegistry<T> {
    /** Cache for resolved Flickr entities. */
    protected final LinkedHashMap arrayCache;

	/** Dictionary of all pending download requests. */
	protected final Map pending;

	/**
	 * Cursor cache, keyed by request type.
	 */
	protected final LinkedHashMap<String, CursorEntry> cursorCache;

    /** request queue. */
    protected final RequestQueue<KeyedFetch<T[]>, T[]> remoteFetcher;

    /** Request types to be refreshed on their next first-page load. */
    private Set<String> refreshIds;

    /** Type binding. */
    protected final Class<T> type;

    /**
	 * Creates an array result cache.
	 *
	 * @param connectivity Connectivity manager.
	 * @param handler Handler on which listeners are notified.
	 * @param flickr The core entity resolver source.
	 * @param network Network change monitor.
	 * @param cacheSize Maximum number of cached result and cursor entries.
	 * @param type Object type to bind to.
	 */
	public ArrayResultCache(ConnectivityManager connectivity, Handler handler, Flickr flickr,
							NetworkMonitor network, int cacheSize, Class<T> type) {
		super(handler);

		this.type = type;

		pending = new HashMap();
		refreshIds = new HashSet<String>();

		// Set up the remote fetcher.
		remoteFetcher = new RequestQueue<KeyedFetch<T[]>, T[]>(connectivity, handler, flickr, network);

		// Set up the LRU cache.
		int luckyNumber = (cacheSize << 2) / 3;
		// The initial capacity is four thirds of the entry limit, so with the 0.75 load factor the
		// map should not rehash before reaching the limit. Example: a cacheSize of 30 gives 40.
		arrayCache = new ArrayLruMap(this, luckyNumber, 0.75f, true, cacheSize);
		cursorCache = new CursorLruMap(this, luckyNumber, 0.75f, true, cacheSize);
		
		// Register a network change listener.
		network.addListener(new ArrayResultCacheNetworkListener(this, network));
	}
	
	/** {@inheritDoc} */
	@Override
    public final BatchListener<T> getOrLoad(Request request, boolean invalidate, BatchListener<T> listener) {
        // Every key is rebuilt with the page size as its pageSize, so requests that differ only in
        // pageSize share one pending fetch and one cache entry.
        request = request.toBuilder()
                .setPageSize(getPageSize())
                .build();
        
        QueryKey key = new QueryKey(request);
        PendingFetch download = (PendingFetch)pending.get(key);
        // Only one fetch runs per key; later callers join its listener set and get the same
        // result.
        if (download != null) {
            // Pending request with the same key. Append listener and wait.
            download.listeners.add(listener);
            return listener;
        }
        
        // Determine whether or not the cache should be wiped before storing results.
        invalidate = (request.page == 0 && refreshIds.remove(request.type)) || invalidate;
    
        // Add to the download request table and enqueue. Listener set not synchronized.
        download = new PendingFetch(this, key, invalidate, listener);
        pending.put(key, download);
        // The fetch is put in the pending table before loading, because load may finish
        // synchronously from cache and remove the key at once.
        download.load();
        
        return listener;
    }
    
    /** {@inheritDoc} */
    @Override
    public final boolean unregister(Request request, BatchListener<T> listener) {
        request = request.toBuilder()
                .setPageSize(getPageSize())
                .build();
        
        // Locate any parent binding.
        QueryKey key = new QueryKey(request);
        PendingFetch download = (PendingFetch)pending.get(key);
        
        // No outstanding download sessions.
        if (download == null) {
            return false;
        }
        
        // Remove listener.
        boolean removed = download.listeners.remove(listener);
        
        // No listeners left, drop the pending request.
        if (download.listeners.size() == 0) {
            pending.remove(key);
        }
        
        return removed;
    }
    
    /** {@inheritDoc} */
    @Override
    public final T[] getItems(Request request) {
        request = request.toBuilder()
                .setPageSize(getPageSize())
                .build();
        
        // Return synchronously from the cache.
        QueryKey key = new QueryKey(request);
        CachedArrayResult result = (CachedArrayResult)arrayCache.get(key);

        // The cached array is returned as stored, not copied, and its unchecked cast is not
        // checked against T at runtime.
        return (result != null) ? ((T[]) result.results) : null;
    }
	
	/**
	 * Marks a request type to be refreshed on its next first-page load and drops its cursor.
	 *
	 * @param type Request type to refresh. No callback notification is sent.
	 */
	public final void invalidate(String type) {
		// The cursor is dropped at once, while cached pages stay until the next first-page load
		// consumes the mark and purges them on success.
		refreshIds.add(type);
		cursorCache.remove(type);
	}

    /** {@inheritDoc} */
    @Override
    public final FlickrCursor getCursor(String type) {
        CursorEntry entry = cursorCache.get(type);
        return (entry == null) ? null : entry.cursor;
    }

	/**
	 * Purge all cached pages and the cursor of a given request type. Walks through all cached requests
	 * and removes those that match the <tt>type</tt> param.
	 * 
	 * @param type Type of request to purge from the cache.
	 */
	public final void purge(String type) {
        // Remove from the LRU cache.
        Iterator trials = arrayCache.keySet().iterator();
        // Removal goes through the iterator, which avoids ConcurrentModificationException during
        // the walk.
        while (trials.hasNext()) {
            QueryKey key = (QueryKey) trials.next();
            if (key.request.type.equals(type)) {
                trials.remove();
            }
        }
        
        // Ensure tracked invalidates still cleared.
	    refreshIds.remove(type);
	    // Clearing the refresh mark means a later first-page load will not purge again for this
	    // type.
	    cursorCache.remove(type);
        
        // Notify any would-be listeners.
        notifyListeners(type);
	}

    /**
     * Store results under a given request cache.
     * 
     * @param key Unique identifier associated with the results.
     * @param results The results.
     * @param time Instant that the request was fetched.
     */
    protected void storeResults(QueryKey key, T[] results, Date time) {
        if (results != null) {
            // Keep existing results unless these are newer.
            CachedArrayResult trial = (CachedArrayResult)arrayCache.get(key);
            // Older or equal timestamps never overwrite existing results, so a late out-of-order
            // response does not replace newer data.
            if (trial == null || time.after(trial.timestamp)) {
                trial = new CachedArrayResult(this, results, time);
                arrayCache.put(key, trial);
            }
        }
    }
	
	/**
	 * Cache any returned/fetched cursors under a given request cache.
	 *
	 * @param type Request type used to identify the cursor stream.
	 * @param pageCount Requested page.
	 * @param cursor Cursor to tie to the query.
	 * @param time Instant that the cursor was fetched.
	 */
	protected final void storeCursor(String type, int pageCount, FlickrCursor cursor, Date time) {
		// Whether the cursor is stored at all depends entirely on this check of the page and
		// cursor.
		if (PageCursors.isValid(pageCount, cursor)) {
			CursorEntry trial = cursorCache.get(type);
			// Only a strictly newer cursor replaces the one already cached.
			if (trial == null || time.after(trial.date)) {
				trial = new CursorEntry(cursor, time);
				cursorCache.put(type, trial);
			}
		}
	}

    /**
     * Create a type-bound fetch to the LRU.
     * 
     * @param request Request request to set the pending query to fetch.
     * 
     * @return Type-bound fetch, compatible with subclassed logic.
     */
    protected abstract KeyedFetch createFetch(Request request);

}
