/*
 * Caches, for each photo id, the ids of the albums and groups the photo belongs to, and resolves
 * those ids through PhotoSetCache and GroupCache. requestPhotoSets and requestGroups first join
 * any fetch already in flight for the photo. Unless refresh is set they then try the cache.
 * Otherwise they queue one photo-context request whose response handler fills photoContexts and
 * answers both kinds of callback. Cached and fetched results both reach callbacks through
 * handler.post rather than synchronously.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.HashMap;
import java.util.Map;

/* package */ final class PhotoContextCache {
    /* package */ final LruCache<String, PhotoContextEntry> photoContexts;
    /* package */ final Map<String, PendingRequest> pendingRequests;
    /* package */ final PhotoSetCache photoSetCache;
    /* package */ final GroupCache groupCache;
    /* package */ final Handler handler;

    // Manages network requests and responses
    private final RequestQueue<PhotoContextRequest, FlickrPhotoContext> requestQueue;
    private final NetworkMonitor networkMonitor;

    PhotoContextCache(ConnectivityManager connMgr, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoSetCache photoSetCache, GroupCache groupCache) {
        this.photoSetCache = photoSetCache;
        this.groupCache = groupCache;
        this.handler = handler;
        // With the default LruCache sizing each entry counts as one, so this holds up to 20000
        // photos.
        photoContexts = new LruCache<String, PhotoContextEntry>(20000);
        pendingRequests = new HashMap<>();
        requestQueue = new RequestQueue<PhotoContextRequest, FlickrPhotoContext>(connMgr, handler,
                flickr, networkMonitor);
        this.networkMonitor = networkMonitor;
        this.networkMonitor.addListener(new PhotoContextNetworkListener(this));
    }

    // Returns the photo sets from the cache or from the network
    final PhotoSetsCallback requestPhotoSets(String photoId, boolean refresh,
            PhotoSetsCallback callback) {
        // An in-flight fetch is joined even when refresh is set, so a second request for the same
        // photo is never queued.
        PendingRequest pendingRequest = pendingRequests.get(photoId);
        if (pendingRequest != null) {
            pendingRequest.photoSetCallbacks.add(callback);
            return callback;
        }
        // The cache is consulted only without refresh. A null result means either no entry or no
        // recorded album ids.
        if (!refresh) {
            FlickrPhotoSet[] photoSets = getCachedPhotoSets(photoId);
            if (photoSets != null) {
                handler.post(new PhotoSetsDelivery(this, callback, photoSets));
                return callback;
            }
        }
        pendingRequest = new PendingRequest();
        pendingRequests.put(photoId, pendingRequest);
        pendingRequest.photoSetCallbacks.add(callback);
        // The response handler also serves group callbacks, because requestGroups may join this
        // same PendingRequest.
        requestQueue.enqueue(new PhotoContextRequest(this, photoId),
                new PhotoSetsResponseHandler(this, photoId, pendingRequest));
        return callback;
    }

    // Returns the groups from the cache or from the network
    final GroupsCallback requestGroups(String photoId, boolean refresh,
            GroupsCallback callback) {
        // Mirrors requestPhotoSets: a photo-set fetch already in flight for this photo also
        // satisfies group callbacks.
        PendingRequest pendingRequest = pendingRequests.get(photoId);
        if (pendingRequest != null) {
            pendingRequest.groupCallbacks.add(callback);
            return callback;
        }
        if (!refresh) {
            FlickrGroup[] groups = getCachedGroups(photoId);
            if (groups != null) {
                handler.post(new GroupsDelivery(this, callback, groups));
                return callback;
            }
        }
        pendingRequest = new PendingRequest();
        pendingRequests.put(photoId, pendingRequest);
        pendingRequest.groupCallbacks.add(callback);
        requestQueue.enqueue(new PhotoContextRequest(this, photoId),
                new GroupsResponseHandler(this, photoId, pendingRequest));
        return callback;
    }

    /**
     * Rebuilds the album objects from the stored ids, keeping their order and nulls. It returns
     * null when there is no entry or no ids, while an empty array means zero albums.
     */
    final FlickrPhotoSet[] getCachedPhotoSets(String photoId) {
        PhotoContextEntry entry = photoContexts.get(photoId);
        if (entry != null && entry.albumIds != null) {
            FlickrPhotoSet[] photoSets = new FlickrPhotoSet[entry.albumIds.length];
            for (int i = 0; i < entry.albumIds.length; i++) {
                if (entry.albumIds[i] == null) {
                    photoSets[i] = null;
                } else {
                    photoSets[i] = photoSetCache.getPhotoSet(entry.albumIds[i]);
                }
            }
            return photoSets;
        }
        return null;
    }

    /**
     * Works like getCachedPhotoSets for groups. An entry with zero groups yields an empty array,
     * which PhotoGroupLoader treats as a cache hit.
     */
    final FlickrGroup[] getCachedGroups(String photoId) {
        PhotoContextEntry entry = photoContexts.get(photoId);
        if (entry != null && entry.groupIds != null) {
            FlickrGroup[] groups = new FlickrGroup[entry.groupIds.length];
            for (int i = 0; i < entry.groupIds.length; i++) {
                if (entry.groupIds[i] == null) {
                    groups[i] = null;
                } else {
                    groups[i] = groupCache.getCached(entry.groupIds[i]);
                }
            }
            return groups;
        }
        return null;
    }

    /**
     * Drops only the photo's id index; album and group objects stay in their own caches, and a
     * pending request is left untouched.
     */
    final void evict(String photoId) {
        photoContexts.remove(photoId);
    }
}
