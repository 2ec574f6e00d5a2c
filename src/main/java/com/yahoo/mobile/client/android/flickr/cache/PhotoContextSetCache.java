/*
 * Hands out photo sets by type on top of PhotoContextCache, posting cached sets to the handler and
 * merging callers that ask for a type whose fetch is in flight. getOrLoad tries the pending map
 * first, then the lower cache, and only then registers a pending entry and asks the lower cache to
 * request the sets with a PhotoSetFetchListener. invalidateAll evicts types from the lower cache
 * and tells the registry's listeners through the inherited notifyListeners. The handler used for
 * posting is the one given to the RefreshListenerRegistry base.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache for repeated lookups of a {@link com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet} lookup
 * request and its results.
 */
public final class PhotoContextSetCache extends RefreshListenerRegistry {
	
  private final PhotoContextCache photoContextCache;
  
  /**
   * Maps a type to the callbacks waiting on its fetch; getOrLoad and unregister look entries up by
   * request.type alone.
   */
  final Map<String, PendingPhotoSetRequests> pendingRequests;
  
  public PhotoContextSetCache(Handler handler, PhotoContextCache photoContextCache) {
	
	  super(handler);
	  this.photoContextCache = photoContextCache;
	  this.pendingRequests = new HashMap<String, PendingPhotoSetRequests>();
  }

  /**
   * Gets a {@link FlickrPhotoSet} set from the low-level cache.
   * 
   * @param request the request to use for retrieving the {@link FlickrPhotoSet}.
   * @param batch true to skip the cached photo sets and request them again
   * @param callback the callback to use if data is available now or soon.
   * @return the callback that was passed, for convenience.
   */
  @Override
  public final BatchListener getOrLoad(Request request, boolean batch, BatchListener callback) {
    // Pending requests are keyed only by type, so callers with different pages share one fetch.
    String type = request.type;
    // Only the first caller's page reaches the notifier or the fetch listener; callers that join
    // later pass no page along.
    int page = request.page;
    PendingPhotoSetRequests requests = this.pendingRequests.get(type);
    // Joining a pending request happens even when batch is true.
    if (requests != null) {
      // someone already requested this resource. Piggyback off the request
      requests.callbacks.add(callback);
    } else { 
      // Batch forces a fresh request instead of the cached sets.
      FlickrPhotoSet[] photoSets = batch ? null : this.photoContextCache.getCachedPhotoSets(type);
      if (photoSets != null) {
    	  // this value is already found in level 1 cache
        this.handler.post(new PhotoSetCallbackNotifier(this, callback, page, photoSets));
      } else {
         // do this immediately so subsequent calls can piggyback off this request if it arrived while the main cache
        // was being queried.
        requests = new PendingPhotoSetRequests(this);
        // Put before requesting so callers arriving meanwhile join this fetch.
        this.pendingRequests.put(type, requests);
        // The fetch listener is given the type, the shared callback set and this caller's page.
        PhotoSetsCallback listener = new PhotoSetFetchListener(this, type, requests, page);
        requests.callbacks.add(callback);
        // Batch is passed on so the lower cache can skip its own copy.
        this.photoContextCache.requestPhotoSets(type, batch, listener);
      }
    }
    return callback;
  }

  /**
   * Removes the specified {@link com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet} data listener.
   * 
   * @param request the request to unregister.
   * @param callback the callback to unregister, if present.
   * @return true if the callback was successfully unregistered.
   */
  @Override
  public final boolean unregister(Request request, BatchListener callback) {
    // Returns false when no request for the type is pending.
    PendingPhotoSetRequests requests = this.pendingRequests.get(request.type);
    return (requests == null ? false : requests.callbacks.remove(callback));
  }

  /**
   * Evicts the specified {@link FlickrPhotoSet} entries from the cache and notifies the listeners of each.
   *
   * @param types the set of photo set types to invalidate.
   */
  public final void invalidateAll(List<String> types) {
    // A null list does nothing; each type is evicted before its listeners are told.
    if (types != null) {
      int n = types.size();
      for (int i = 0; i < n; i++) {
        this.photoContextCache.evict(types.get(i));
        // Eviction comes before notification for each type, so by the time listeners are notified
        // the lower cache no longer holds that type.
        this.notifyListeners(types.get(i));
      }
    }
  }

  @Override
  public final Object[] getItems(Request r) {
	  // May return null when the lower cache holds nothing for the type; the request's page is not
	  // consulted.
	  return this.photoContextCache.getCachedPhotoSets(r.type);
  }

  @Override
  public final int getPageSize() {
	  // A negative page size: photo sets are not paged.
	  return -1;
  }

  @Override
  public final FlickrCursor getCursor(String id) {
	  // no cursor is kept for photo sets
	  return null;
  }

}
