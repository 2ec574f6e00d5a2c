/*
 * Loads the groups a photo belongs to, as pages for BatchListeners, on top of PhotoContextCache.
 * getOrLoad joins a pending fetch for the photo. Otherwise, unless refresh is set, it answers from
 * the cached group ids. Failing that, it registers a GroupsFetchCallback with the context cache,
 * which later clears the pending entry and posts the results to every listener. unregister removes
 * a listener from a pending fetch, and invalidate evicts the photo's cached ids and notifies the
 * registered refresh listeners.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * The service that tracks entities that a photo may belong to.
 * 
 */
public final class PhotoGroupLoader extends RefreshListenerRegistry {
    /* package */ final Map<String, PendingGroupRequest> pendingRequests;

    // The caching loader_service to handle group requests.
    private final PhotoContextCache photoContextCache;

    public PhotoGroupLoader(Handler handler, PhotoContextCache photoContextCache) {
        super(handler);
        this.photoContextCache = photoContextCache;
        pendingRequests = new HashMap<>();
    }

    /**
     * Here the request's type is the photo id and its page is passed back to listeners.
     */
    @Override
    public BatchListener getOrLoad(Request request, final boolean refresh, BatchListener listener) {
        final String photoId = request.type;
        final int page = request.page;
        // Pending fetches are keyed by photo id alone. A later call for another page joins the
        // first fetch and gets the first caller's page: page 1 then page 3 both receive page 1.
        PendingGroupRequest pendingRequest = pendingRequests.get(photoId);

        if (pendingRequest != null) {
            pendingRequest.callbacks.add(listener);
            return listener;
        }

        if (!refresh) {
            // An empty array counts as a hit; only null, meaning no recorded group ids, falls
            // through to a fetch.
            FlickrGroup[] groups = photoContextCache.getCachedGroups(photoId);
            if (groups != null) {
                handler.post(new GroupCallbackDelivery(this, listener, page, groups));
                return listener;
            }
        }

        pendingRequest = new PendingGroupRequest();
        pendingRequests.put(photoId, pendingRequest);
        GroupsFetchCallback c = new GroupsFetchCallback(this, photoId, pendingRequest, page);
        pendingRequest.callbacks.add(listener);
        // refresh is passed on, but the context cache still joins its own in-flight fetch for this
        // photo if one exists.
        photoContextCache.requestGroups(photoId, refresh, c);

        return listener;
    }

    @Override
    public final boolean unregister(Request request, BatchListener listener) {
        PendingGroupRequest pendingRequest = pendingRequests.get(request.type);
        if (pendingRequest == null) {
            return false;
        } else {
            return pendingRequest.callbacks.remove(listener);
        }
    }

    public final void invalidate(String photoId) {
        photoContextCache.evict(photoId);
        notifyListeners(photoId);
    }

    @Override
    public Object[] getItems(Request request) {
        return photoContextCache.getCachedGroups(request.type);
    }

    @Override
    public int getPageSize() {
        return -1;
    }

    @Override
    public FlickrCursor getCursor(String key) {
        return null;
    }
}
