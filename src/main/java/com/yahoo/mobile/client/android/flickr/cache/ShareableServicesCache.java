/*
 * Caches, per object id, the services that a photo or album can be shared to, and coalesces loads
 * that overlap. register first joins any pending request for the same id and share type. Otherwise
 * it serves a cached entry through the handler, or creates a pending request and enqueues a
 * ShareableServicesRequest; ServicesCursorCallback then caches the result and notifies the
 * listeners. Photo entries go in one LRU cache, and album and photo-list entries in another, each
 * holding up to 100 entries. pendingRequests spans both caches because it is keyed on id and share
 * type.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShareableServicesCache {
    final Handler handler;
    private final LruCache<String, ServicesCacheEntry> photoServices;
    private final LruCache<String, ServicesCacheEntry> albumServices;
    /**
     * Shared with ServicesCursorCallback, which removes an entry when its load finishes, so an
     * entry exists only while a load is in flight.
     */
    final Map<Pair<String, Flickr.ShareType>, PendingServicesRequest> pendingRequests;
    private final RequestQueue<ShareableServicesRequest, FlickrService[]> loader;
    private final NetworkMonitor networkMonitor;
    /**
     * Used by registerDefault so that a load can be started with nobody listening for the result.
     */
    private ShareStatusCallback defaultListener = new NoOpServicesListener(this);

    static {
        ShareableServicesCache.class.getName();
    }
    
    public ShareableServicesCache(ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor networkMonitor) {
        this.handler = handler;
        photoServices = new LruCache<String, ServicesCacheEntry>(100);
        albumServices = new LruCache<String, ServicesCacheEntry>(100);
        pendingRequests = new HashMap<Pair<String, Flickr.ShareType>, PendingServicesRequest>();
        loader = new RequestQueue<ShareableServicesRequest, FlickrService[]>(cm, handler, flickr, networkMonitor);
        this.networkMonitor = networkMonitor;
        this.networkMonitor.addListener(new ShareableServicesNetworkListener(this));
    }
    
    
    public final void registerDefault(String id, String secret, String token, ShareType shareType, boolean fastServicesUrlApiEnabled) {
        // Only id, secret and shareType are forwarded. The token becomes null and the fast flag
        // false, so a default registration can be answered from the cache.
        register(id, secret, null, shareType, false, defaultListener);
    }
    
    public final void unregisterDefault(String id, ShareType shareType) {
        unregister(id, shareType, defaultListener);
    }
    
    public final ShareStatusCallback register(String objectId, String secondaryId, String token, ShareType shareType, boolean fastServicesUrlApiEnabled, ShareStatusCallback listener) {
        Pair<String, ShareType> key = Pair.create(objectId, shareType);

        // check for existing requests
        PendingServicesRequest request = pendingRequests.get(key);
        // A pending request is checked before the cache, so a caller that joins a load is notified
        // once, when that load finishes.
        if (request != null) {
            // add to listeners
            request.listeners.add(listener);
        } else {
            
            // check cache
            ServicesCacheEntry entry = null;            
            // With the fast flag on, the cache lookup is skipped and a new request is made unless
            // one is already pending.
            if (!fastServicesUrlApiEnabled) {
                
                // PHOTO reads the photo cache, while ALBUM and PHOTO_LIST share the album cache.
                // Any other share type leaves entry null and forces a load.
                if (shareType == ShareType.PHOTO) {
                    entry = photoServices.get(objectId);
                } else if (shareType == ShareType.ALBUM
                    || shareType == ShareType.PHOTO_LIST) {
                    entry = albumServices.get(objectId);
                }
                
            }
            
            // An entry whose services are still null counts as a miss.
            if (entry != null && entry.services != null) {
                FlickrService[] services = entry.services;
                handler.post(new ServicesDeliveryRunnable(this, listener, services));
            } else {
                // create a new request
                request = new PendingServicesRequest(this);
                // Recorded before enqueueing, so later calls for the same key join this request.
                pendingRequests.put(key, request);
                request.listeners.add(listener);
                loader.enqueue(new ShareableServicesRequest(this, objectId, secondaryId, token, shareType),
                               new ServicesCursorCallback(this, key, objectId, shareType, request));
            }
        }

        return listener;
    }
    
    
    public final boolean unregister(String objectId, ShareType shareType, ShareStatusCallback listener) {
        Pair<String, ShareType> key = Pair.create(objectId, shareType);
        PendingServicesRequest request = pendingRequests.get(key);
        if (request == null) {
            return false;
        }
        // Returns false when the listener is not in the pending set. A delivery already posted
        // from the cache cannot be withdrawn this way.
        return request.listeners.remove(listener);
    }
    
    
    public final void cacheServices(Date timestamp, String objectId, ShareType shareType, FlickrService[] services) {

        // A null id is ignored.
        if (objectId != null) {
            ServicesCacheEntry entry = null;

            if (shareType == ShareType.PHOTO) {
                entry = photoServices.get(objectId);
                if (entry == null) {
                    entry = new ServicesCacheEntry(this);
                    photoServices.put(objectId, entry);
                }
            } else if (shareType == ShareType.ALBUM
                || shareType == ShareType.PHOTO_LIST) {
                entry = albumServices.get(objectId);
                if (entry == null) {
                    entry = new ServicesCacheEntry(this);
                    albumServices.put(objectId, entry);
                }
            }
            
            // updated cache entry if newer
            if (entry.timestamp == null || entry.timestamp.before(timestamp)) {
                // Stored only when the entry is new or the incoming timestamp is strictly later.
                // For example, an entry stamped 10 ignores results stamped 10 or 5 and accepts one
                // stamped 11.
                entry.timestamp = timestamp;
                entry.services = services;
            }
        }
    }
    

    public final void evictPhotoServices(String photoId) {
        // Affects only the photo cache and leaves pending requests untouched.
        photoServices.remove(photoId);
    }


    public final void clearAlbumCache() {
        // Empties the album cache, which also holds the PHOTO_LIST entries.
        albumServices.evictAll();
    }
}
