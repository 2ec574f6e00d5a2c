package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.ui.cover.TagUtils;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Lookup service for tags related to a given photo ID
 */
public final class TagLookup {
    /** Mapping between photoIds and requests that are waiting for tag data */
    final Map<String, PendingRequests> pendingRequests = new HashMap<String, PendingRequests>();
    /** Queue used to fetch tags */
    private final RequestQueue<FlickrUserTagListRequest, String[]> tagFetcher;
    /** Handler used to deliver results to listeners */
    final Handler handler;
    /** Previous completed lookups by photoId */
    final Map<String, HashSet<String>> cachedTags;
    /** Network monitor this lookup registers a listener with */
    private final NetworkMonitor networkMonitor;

    public TagLookup(ConnectivityManager connManager, Handler h, Flickr flickr, NetworkMonitor networkMonitor) {
        this.tagFetcher = new RequestQueue<FlickrUserTagListRequest, String[]>(connManager, h, flickr, networkMonitor);
        this.handler = h;
        this.cachedTags = new HashMap<String, HashSet<String>>();
        this.networkMonitor = networkMonitor;
        // Registers a listener with the shared network monitor for the life of this lookup.
        this.networkMonitor.addListener(new NetworkIdleListener(this));
    }

    /**
     * Fetches a reference to a listener which will be called with a list of
     * tags that can be fetched for the photo.
     *
     * @param photoId
     *            Flickr Photo ID
     * @param refreshTags
     *            Not used by this lookup
     * @param callback
     *            Callback will be run even if a cache hit occurs
     */
    public final TagResultListener requestTags(String photoId, boolean refreshTags, TagResultListener callback) {
        // Handle lookups for pending photo tag requests
        PendingRequests pendingItems = pendingRequests.get(photoId);
        if (pendingItems != null) {
            // The caller joins the in-flight fetch and is notified when it completes.
            pendingItems.requests.add(callback);
            return callback;
        }

        // Look for cached results
        HashSet<String> cachedFacets = cachedTags.get(photoId);
        if (cachedFacets != null) {
            // Posted rather than called directly, so the callback never runs before this method
            // returns. The live cached set is passed, not a copy.
            handler.post(new CachedTagsDelivery(this, callback, cachedFacets));
            return callback;
        }

        // Launch a new request
        pendingItems = new PendingRequests(this);
        // Marked pending before the fetch starts, so repeat requests for the same photo join this
        // one instead of starting another.
        pendingRequests.put(photoId, pendingItems);
        pendingItems.requests.add(callback);
        tagFetcher.enqueue(new FlickrUserTagListRequest(this, photoId), new TagFetchCallback(this, photoId, pendingItems));
        return callback;
    }

    /**
     * Updates the tag cache with tags to mix into the returned list
     * @param photoId Id of the photo to stack tags on
     * @param tags Tags to add to the cached set, machine tags are skipped
     */
    public final void addTags(String photoId, FlickrTag[] tags) {
        HashSet<String> cachedFacets = cachedTags.get(photoId);
        // Does nothing if no lookup for this photo has succeeded yet; the tags are dropped, not
        // cached.
        if (cachedFacets != null) {
            for (FlickrTag tag : tags) {
                // Machine tags are skipped here, as they are in fetched results.
                if (!TagUtils.isMachineTagString(tag.getRaw())) {
                    cachedFacets.add(tag.getRaw());
                }
            }
        }
    }

    /**
     * Removes a listener from a pending request.
     * @param photoId ID of the photo being fetched for
     * @param callback Original listener
     * @return true if listener was previously registered
     */
    public final boolean removeListener(String photoId, TagResultListener callback) {
        boolean resolved = false;
        PendingRequests pendingItems = pendingRequests.get(photoId);
        if (pendingItems != null) {
            // Only a still-pending fetch can lose a listener; a delivery already posted still
            // reaches it.
            resolved = pendingItems.requests.remove(callback);
        }
        return resolved;
    }
}
