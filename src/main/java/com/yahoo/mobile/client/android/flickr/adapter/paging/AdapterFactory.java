/*
 * Builds stream adapters and shares them through one LruCache. Most getters build a key from cache
 * class names, a request hash, a size or a list's text. They return the cached adapter for that
 * key, and build and store a new one only on a miss. The notification and activity-photo getters
 * wrap the stream from getOrCreateStream, which also stays cached under its own key. Every adapter
 * gets the same main-looper Handler, and register stores a caller's adapter under its own name.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.flickr.adapter.paging.request.BaseRequest;
import com.yahoo.mobile.client.android.flickr.cache.CacheStore;
import com.yahoo.mobile.client.android.flickr.cache.CursorCache;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PhotoInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import android.util.LruCache;

import java.util.List;

/**
 * This class is responsible for creating all necessary adapters.
 */
public class AdapterFactory {

    private static final String TAG = "i";
    /**
     * Built by the first getInstance call and then reused; clear() empties its cache but keeps the
     * instance.
     */
    private static AdapterFactory instance;
    /**
     * Adapters by key. LruCache counts each entry as 1 by default, so the capacity of 20 + 10
     * holds 30 adapters and evicts the least recently used beyond that.
     */
    private final LruCache<String, DiskCacheBackend> cache;
    private final Handler handler;

    private AdapterFactory(Handler handler, LruCache<String, DiskCacheBackend> cache) {
        this.cache = cache;
        this.handler = handler;
    }

    public static AdapterFactory getInstance() {
        if (instance == null) {
            // Bound to the main thread's looper and handed to every adapter this factory builds.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            instance = new AdapterFactory(mainHandler, new LruCache<String, DiskCacheBackend>(20 + 10));
        }
        return instance;
    }

    public final void clear() {
        // Empties the shared cache; later getter calls build new adapters, while callers holding
        // old ones keep them.
        cache.evictAll();
    }

    /**
     * Return PagedStreamAdapter, shared through stream id.
     */
    public final <E> DiskCacheBackend<E> getStream(final String streamId,
            final CursorCache<E> pageCache, final CacheStore<E> elementCache) {

        // Ids-only stream (storeItems false); its key ends in "false", so it is not shared with an
        // item-storing stream of the same request.
        return getOrCreateStream(new BaseRequest(streamId), pageCache, elementCache, false);
    }

    /**
     * This is a special case. We wrap NotificationFetcher with a NotificationAdapter.
     */
    public final DiskCacheBackend<FlickrNotification> getNotificationStream(final String streamId,
            final CursorCache<FlickrNotification> pageCache,
            final CacheStore<FlickrNotification> elementCache) {

        // streamId is prepended without a separator: stream "feed" with caches of classes P and E
        // gives "feedP#E#WrappedAsNotificationFetcher".
        final String key = streamId
                + pageCache.getClass().getSimpleName() + "#"
                + elementCache.getClass().getSimpleName() + "#"
                + "WrappedAsNotificationFetcher";
        DiskCacheBackend adapter = cache.get(key);
        if (adapter == null) {
            final DiskCacheBackend stream =
                    getStreamByName(streamId, pageCache, elementCache, true);
            // The inner stream keeps whole items, since getStreamByName passes true, and
            // NotificationAdapter filters it.
            adapter = new NotificationAdapter(streamId, stream, handler);
            cache.put(key, adapter);
        }
        return adapter;
    }

    /**
     * Return stream, shared through stream id.
     */
    public final <E> DiskCacheBackend<E> getStreamByName(final String streamId,
            final CursorCache<E> pageCache, final CacheStore<E> elementCache,
            boolean storeItems) {
        return getOrCreateStream(new BaseRequest(streamId), pageCache, elementCache, true);
    }

    /**
     * Return stream, shared through stream id.
     */
    public final <E> DiskCacheBackend<E> getStreamById(final BaseRequest request,
            final CursorCache<E> pageCache, final CacheStore<E> elementCache) {

        return getOrCreateStream(request, pageCache, elementCache, false);
    }

    /**
     * Return stream, shared through stream id.
     */
    public final <E> DiskCacheBackend<E> getOrCreateStream(final BaseRequest request,
            final CursorCache<E> pageCache, final CacheStore<E> elementCache, boolean storeItems) {
        // Arguments are checked before the cache lookup, so bad input throws even when a matching
        // adapter is cached.
        if (request == null || request.endpoint == null) {
            throw new IllegalArgumentException("stream id should not be null.");
        }

        if (pageCache == null) {
            throw new IllegalArgumentException("page cache should not be null.");
        }

        if (elementCache == null) {
            throw new IllegalArgumentException("id cache should not be null.");
        }

        // Streams are shared by cache class names, the request hash and the store mode. Two
        // requests with equal hashes therefore share one adapter.
        String key = pageCache.getClass().getSimpleName() + "#"
                + elementCache.getClass().getSimpleName() + "#"
                + request.hashCode() + "#"
                + storeItems;
        // Example: page cache class P, element cache class E, a request hashing to 42 and
        // storeItems true give "P#E#42#true".
        DiskCacheBackend stream = cache.get(key);

        if (stream == null) {
            PagedStreamAdapter<E> adapter = new PagedStreamAdapter<E>(key, request, pageCache,
                    elementCache, storeItems, handler);
            // Registered with the page cache under the request's endpoint; the adapter is a
            // RefreshListener whose onRefresh marks a pending refresh.
            pageCache.register(request.endpoint, adapter);
            cache.put(key, adapter);
            // Runs after the put: if page 1 and its cursor are in the page cache, the adapter
            // holds those items before any page is requested.
            adapter.loadCachedPage();
            return adapter;
        }

        return stream;
    }

    /**
     * This is a special case. We wrap ActivityFetcher with a adapter.
     */
    public final DiskCacheBackend<FlickrPhoto> getPhotoStream(final String streamId,
            final CursorCache<FlickrActivity> pageCache, final CacheStore<FlickrPhoto> photoCache,
            final CacheStore<FlickrActivity>  activityCache, int size) {
        BaseRequest request = new BaseRequest(streamId);
        // activityCache is not checked here; getOrCreateStream rejects a null one, but only when
        // this wrapper's key is missing.
        if (request.endpoint == null) {
            throw new IllegalArgumentException("stream id should not be null.");
        }

        if (pageCache == null) {
            throw new IllegalArgumentException("page cache should not be null.");
        }

        if (photoCache == null) {
            throw new IllegalArgumentException("photo cache by id should not be null.");
        }

        // No separator before the hash: page cache class P, request hash 42 and size 3 give
        // "P#WrappedAsPhotoFetcher42#3". Different sizes get separate wrappers over one inner
        // stream.
        String key = pageCache.getClass().getSimpleName() + "#"
                + "WrappedAsPhotoFetcher"
                + request.hashCode() + "#"
                + size;
        DiskCacheBackend stream = cache.get(key);

        if (stream == null) {
            stream = getOrCreateStream(request, pageCache, activityCache, true);
            stream = new ActivityPhotoAdapter(key, stream, photoCache, size, handler);
            cache.put(key, stream);
        }

        return stream;
    }

    /**
     * Return an adapter over the photo info of the given requests, shared through the list's content.
     */
    public final DiskCacheBackend<FlickrPhoto> getPhotoInfoList(final PhotoInfoCache photoInfoCache,
            final List<Request> requests) {
        if (photoInfoCache == null) {
            throw new IllegalArgumentException("photo info cache should not be null.");
        }

        // Keyed by the list's class name and text, so lists whose toString matches share one
        // adapter; a null list throws NullPointerException at getClass().
        String key = requests.getClass().getSimpleName()
                + "#" + requests.toString();
        DiskCacheBackend stream = cache.get(key);

        if (stream == null) {
            stream = new PhotoListAdapter(key, requests, photoInfoCache, handler);
            cache.put(key, stream);
        }

        return stream;
    }

    public final DiskCacheBackend<FlickrPerson> getPersonStream(final String name,
            final ListenerRegistry client, final Flickr auth,
            final CacheStore<FlickrPerson> elementCache,
            final ConnectivityManager connectivityManager) {
        // Not cached: each call builds a separate adapter.
        return new PersonListAdapter(name, auth, elementCache, client, connectivityManager, handler);
    }

    /**
     * Register stream, shared through stream id.
     */
    public final void register(DiskCacheBackend cacheBackend) {
        if (cacheBackend == null) {
            return;
        }

        // The backend's own name is the key; a null backend or null name is ignored, and an
        // existing entry with that key is replaced.
        String key = cacheBackend.getName();
        if (key == null) {
            return;
        }

        cache.put(key, cacheBackend);
    }

    /**
     * Return a new photo stream for the given date mode.
     */
    public final DiskCacheBackend<FlickrPhoto> getDateStream(final String streamId,
            final Flickr.DateMode attribute, final FlickrDataHub dataHub) {
        return new DateModeAdapter(streamId, dataHub, attribute, handler);
    }

}
