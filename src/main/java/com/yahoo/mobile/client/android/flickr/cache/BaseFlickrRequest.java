package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subclasses supply the request type and the task that loads each request.
 */
public abstract class BaseFlickrRequest<TArrayType> extends RefreshListenerRegistry<TArrayType>
{
    // Loads lists of items per request. Results are kept in a bounded
    // in-memory LRU cache that records the item ids and the timestamp of
    // each result; the items themselves are resolved through the item store.
    // The paging cursor of each request type is kept in a second LRU cache.

    private NetworkMonitor networkMonitor;
    private LinkedHashMap<RequestKey, TimestampedIds> memoryCache;
    private LinkedHashMap<String, CursorEntry> cursorCache;

    /**
     * Loads in progress, keyed by normalized request, each with the listeners waiting on it.
     */
    protected final Map inFlight;
    private RequestQueue<BaseSearchTask<TArrayType[]>, TArrayType[]> loader;

    private Class<TArrayType> elementType;
    private CacheStore<TArrayType> cacheStore;

    public BaseFlickrRequest(final ConnectivityManager cm, final Handler thread,
            final Flickr flickr, final NetworkMonitor monitor,
            final int maxSize, final Class<TArrayType> objectClass,
            final CacheStore<TArrayType> cacheStore)
    {
        super(thread);

        // Save off the array type of the generic
        this.elementType = objectClass;
        this.cacheStore = cacheStore;
        this.loader = new RequestQueue<BaseSearchTask<TArrayType[]>, TArrayType[]>(
                cm, thread, flickr, monitor);
        this.inFlight = new HashMap<RequestKey, ListenerRegistry>();
        // The initial capacity is maxSize * 4 / 3 (100 gives 133), so maxSize entries stay under
        // the 0.75 load factor. Access order plus the size bound makes both caches LRU.
        this.memoryCache = new LruEntryCache(this,
                (maxSize << 2) / 3, 0.75f, true, maxSize);
        this.cursorCache = new LruCursorCache(this,
                (maxSize << 2) / 3, 0.75f, true, maxSize);

        // Don't currently do anything on network updates
        this.networkMonitor = monitor;
        this.networkMonitor.addListener(new NoOpLoaderNetworkListener(this));
    }

    /**
     * unload passes a freshly built task to cancel, so the task must identify the same request as
     * the one that was enqueued.
     */
    protected abstract BaseSearchTask createLoader(Request request);

    /**
     * Adds the given {@code listener} to the given {@code request}. Unless
     * {@code loadAllPages} is set, a cached result is posted to the listener
     * when one is available; otherwise the request is loaded.
     * <p/>
     * This method always returns the listener. This listener may be passed to a
     * subsequent call of {@link BaseFlickrRequest#unregister(Request, BatchListener)}.
     */
    @Override
    public final BatchListener<TArrayType> getOrLoad(Request request,
            boolean loadAllPages, BatchListener<TArrayType> listener)
    {
        // Normalize the request with the shared parameters
        request = request.toBuilder().setPageSize(getPageSize()).build();

        // Check whether the query is currently in flight
        RequestKey key = new RequestKey(request);
        // After normalization, load, unload and peek build the same key for the same query.
        ListenerRegistry registry = (ListenerRegistry) this.inFlight.get(key);
        // Joining a load in progress skips the cache even without loadAllPages; the listener
        // receives the fresh result.
        if (registry != null)
        {
            // In the process of loading
            registry.listeners.add(listener);
            return listener;
        }

        // Resolve the data from cache if possible
        if ( ! loadAllPages)
        {
            // This is a hit only if every cached id still resolves in the item store.
            TArrayType[] entry = readCache(key);
            if (entry != null)
            {
                // Query has been run before... get the cursor entry
                CursorEntry cursor = this.cursorCache.get(request.type);
                // The cursor is looked up by request type and is null if none has been recorded.
                FlickrCursor c = (cursor != null) ? cursor.cursor : null;

                // Notify the initial listener
                this.handler.post(new CachedResultDelivery(this, listener, request, c, entry));
                // The cached hit is posted rather than delivered inline, so the listener never
                // runs before load returns.
                return listener;
            }
        }

        // Need registration
        registry = new ListenerRegistry(this);
        // The registry is put in place before enqueue, so later loads of the same key join it.
        this.inFlight.put(key, registry);
        registry.listeners.add(listener);

        // Queue up and cache
        final BaseSearchTask search = createLoader(request);
        // The returned callback is kept because unload needs it to cancel.
        registry.callback = this.loader.enqueue(search, new ResultDispatcher(
                this, key, loadAllPages, request, registry));

        return listener;
    }

    /**
     * Returns true only if the listener was waiting on a load in progress. A cached delivery that
     * was already posted still happens.
     */
    @Override
    public final boolean unregister(Request request, BatchListener<TArrayType> listener)
    {
        boolean removed = false;

        // Normalize the request
        request = request.toBuilder().setPageSize(getPageSize()).build();

        // Resolve the key
        RequestKey key = new RequestKey(request);

        // Is the request in flight
        ListenerRegistry registry = (ListenerRegistry) this.inFlight.get(key);
        if (registry != null)
        {
            removed = registry.listeners.remove(listener);
            // With the last listener gone, the load is cancelled and the entry dropped, so the
            // next load starts fresh.
            if (registry.listeners.isEmpty())
            {
                // Need to cancel the in-flight request
                final BaseSearchTask search = createLoader(request);
                this.loader.cancel(search, registry.callback);
                this.inFlight.remove(key);
            }
        }

        return removed;
    }

    /**
     * @return Returns the current cache contents. The data returned is not
     * guaranteed to be up to date or complete. This is also never guaranteed
     * to even exist (i.e. it may return null if the query isn't cached).
     */
    @Override
    public final TArrayType[] getItems(Request request)
    {
        // Normalize the request
        request = request.toBuilder().setPageSize(getPageSize()).build();

        // Resolve the cache value
        return readCache(new RequestKey(request));
    }

    /**
     * Rebuilds the items from cached ids, using Array.newInstance so the result is a real
     * TArrayType[]. A null id stays a null slot. Any id missing from the store turns the whole
     * entry into a miss, never a partial array. The get also marks the key as recently used.
     */
    private TArrayType[] readCache(final RequestKey key)
    {
        TimestampedIds ids = this.memoryCache.get(key);
        if (ids == null)
        {
            return null;
        }

        // Resolve the cached ids into items
        TArrayType[] data = (TArrayType[])Array.newInstance(this.elementType, ids.ids.length);
        for (int i = 0; i < ids.ids.length; i++)
        {
            if (ids.ids[i] == null)
            {
                data[i] = null;
            }
            else
            {
                data[i] = cacheStore.get(ids.ids[i]);
                if (data[i] == null)
                {
                    // Not in cache
                    return null;
                }
            }
        }

        return data;
    }

    @Override
    public final FlickrCursor getCursor(final String type)
    {
        // Attempt to read the memory cache
        final CursorEntry entry = this.cursorCache.get(type);
        if (entry != null)
        {
            return entry.cursor;
        }

        return null;
    }

    /**
     * Drops every cached result and the cursor of this type, then notifies listeners.
     */
    public final void invalidate(final String type)
    {
        // Remove in-memory references
        final Iterator<RequestKey> iterator = this.memoryCache.keySet().iterator();
        // Iterator.remove is required here; removing through the map inside the loop would throw
        // ConcurrentModificationException.
        while (iterator.hasNext())
        {
            final RequestKey key = iterator.next();
            if (key.request.type.equals(type))
            {
                iterator.remove();
            }
        }

        this.cursorCache.remove(type);

        // Notify listeners of the change
        notifyListeners(type);
    }

    /**
     * Every item is stored. The id list is replaced only by strictly newer data, so a late older
     * response never overwrites it, and on equal timestamps the existing entry is kept.
     */
    protected final void writeCache(final RequestKey key, final TArrayType[] data, final Date date)
    {
        // Null data leaves both the store and the cache untouched.
        if (data == null)
        {
            return;
        }

        // Store each item
        for (final TArrayType entry : data)
        {
            this.cacheStore.store(entry, date);
        }

        // Check if we need to do an update
        TimestampedIds ts = this.memoryCache.get(key);
        if (ts == null || ts.timestamp.before(date))
        {
            final String[] toCache = new String[data.length];
            for (int i = 0; i < data.length; i++)
            {
                if (data[i] == null)
                {
                    toCache[i] = null;
                }
                else
                {
                    toCache[i] = this.cacheStore.keyFor(data[i]);
                }
            }

            ts = new TimestampedIds(toCache, date);
            this.memoryCache.put(key, ts);
        }
    }

    /**
     * Skipped when PageCursors.isValid rejects the error code and cursor. Otherwise only a strictly
     * newer date replaces the stored cursor.
     */
    protected final void writeCursor(final String type, final int errorCode,
            final FlickrCursor cursor, final Date date)
    {
        if ( ! PageCursors.isValid(errorCode, cursor))
        {
            return;
        }

        // Check if we need to do an update
        CursorEntry ce = this.cursorCache.get(type);
        if (ce == null || date.after(ce.date))
        {
            ce = new CursorEntry(cursor, date);
            this.cursorCache.put(type, ce);
        }
    }
}
