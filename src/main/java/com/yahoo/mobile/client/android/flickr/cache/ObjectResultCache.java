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
 * Fetch and cache host for arrays of Flickr results.
 *
 * @param <T> Resolved object type
 * @param <C> Response type hosting the object array
 */
public abstract class ObjectResultCache<T, C> extends RefreshListenerRegistry<T> {
    /** Cache for resolved Flickr entities. */
    protected final LinkedHashMap arrayCache;

    /** Dictionary of all pending download requests. */
    protected final Map pending;

    /**
     * Cursor cache, keyed by request type.
     */
    protected final LinkedHashMap<String, CursorEntry> cursorCache;

    /** Request queue. */
    protected final RequestQueue<KeyedRequest<C>, C> remoteFetcher;

    /** Request types to be refreshed on their next first-page load. */
    private Set<String> refreshIds;

    /** Type binding. */
    protected final Class<T> type;

    /**
     * Creates an array result cache. The result and cursor caches hold up to 100 entries each.
     *
     * @param connectivity Connectivity manager.
     * @param handler Handler on which listeners are notified.
     * @param flickr The core entity resolver source.
     * @param network Network change monitor.
     * @param cacheSize Cache size; not used.
     * @param type Object type to bind to.
     */
    public ObjectResultCache(ConnectivityManager connectivity, Handler handler, Flickr flickr,
                             NetworkMonitor network, int cacheSize, Class<T> type) {
        // The cacheSize argument is ignored; the limits below are fixed.
        super(handler);

        this.type = type;

        pending = new HashMap();
        refreshIds = new HashSet<String>();

        // Set up the remote fetcher.
        remoteFetcher = new RequestQueue<KeyedRequest<C>, C>(connectivity, handler, flickr, network);

        // Set up the LRU cache.
        arrayCache = new ResultLruMap(this, 133, 0.75f, true, 100);
        // A capacity of 133 with a 0.75 load factor holds 99 entries, so the map resizes once on
        // the way to the 100-entry limit.
        cursorCache = new StringCursorLruMap(this, 133, 0.75f, true, 100);

        // Register a network change listener.
        network.addListener(new ResultNetworkListener(this, network));
    }

    /** {@inheritDoc} */
    @Override
    public final BatchListener<T> getOrLoad(Request request, boolean invalidate, BatchListener<T> listener) {
        // Every key is rebuilt with the page size as its pageSize, so requests that differ only in
        // pageSize share one pending fetch and one cache entry.
        request = request.toBuilder()
                .setPageSize(getPageSize())
                .build();

        SearchKey key = new SearchKey(request);
        PageRequest download = (PageRequest)pending.get(key);
        // Only one fetch runs per key; later callers join its listener set.
        if (download != null) {
            // Pending request with the same key. Append listener and wait.
            download.listeners.add(listener);
            return listener;
        }

        // Determine whether or not the cache should be wiped before storing results.
        invalidate = (request.page == 0 && refreshIds.remove(request.type)) || invalidate;

        // Add to the download request table and enqueue. Listener set not synchronized.
        download = new PageRequest(this, key, invalidate, listener);
        pending.put(key, download);
        // The fetch is put in the pending table before loading, in case load completes
        // synchronously and removes the key.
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
        SearchKey key = new SearchKey(request);
        PageRequest download = (PageRequest)pending.get(key);

        // No outstanding download sessions.
        if (download == null) {
            return false;
        }

        // Remove listener.
        boolean removed = download.listeners.remove(listener);

        // No listeners left, drop the pending request.
        if (download.listeners.size() == 0) {
            // Dropping the last listener removes only the table entry and does not cancel a queued
            // network request.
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
        SearchKey key = new SearchKey(request);
        CachedResult result = (CachedResult)arrayCache.get(key);

        // The cached array is returned by reference, and the unchecked cast is not verified at
        // runtime.
        return (result != null) ? ((T[]) result.results) : null;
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
        while (trials.hasNext()) {
            SearchKey key = (SearchKey) trials.next();
            if (key.request.type.equals(type)) {
                // Removal goes through the iterator, which avoids ConcurrentModificationException.
                trials.remove();
            }
        }

        // Ensure tracked invalidates still cleared.
        refreshIds.remove(type);
        // Purging clears both the refresh mark and the cursor, so a later load neither re-purges
        // nor trusts an old page total.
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
    protected final void storeResults(SearchKey key, T[] results, Date time) {
        if (results != null) {
            // Keep existing results unless these are newer.
            CachedResult trial = (CachedResult)arrayCache.get(key);
            // Only strictly newer results replace an entry; an equal timestamp keeps the old one.
            if (trial == null || time.after(trial.timestamp)) {
                trial = new CachedResult(this, results, time);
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
        // Whether the cursor is stored at all depends on this check of the page and cursor.
        if (PageCursors.isValid(pageCount, cursor)) {
            CursorEntry trial = cursorCache.get(type);
            // A cursor with an older or equal timestamp is ignored.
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
    protected abstract KeyedRequest createFetch(Request request);

    /**
     * Convert the returned object into something the request host expects.
     *
     * @param key Calling key.
     * @param result Multiple bound object instance.
     * @param timestamp Request timestamp.
     *
     * @return The internally cached/managed object.
     */
    protected abstract T[] convert(SearchKey key, C result, Date timestamp);
}
