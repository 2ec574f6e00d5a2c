/*
 * Completes a photo-set fetch for one type: it drops that type from the cache's pending requests
 * and posts one PhotoSetDeliveryTask per waiting callback to the cache's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.Iterator;

/**
 * Listens for the {@link FlickrPhotoSet} array of a type and forwards it to all callbacks waiting for it.
 */
final class PhotoSetFetchListener implements PhotoSetsCallback {

  private PhotoContextSetCache cache;

  /**
   * Read by each PhotoSetDeliveryTask as the page it reports.
   */
  final int page;

  private String type;

  private PendingPhotoSetRequests pending;

  PhotoSetFetchListener(PhotoContextSetCache cache, String type, PendingPhotoSetRequests pendingRequests, int page) {
    this.cache = cache;
    this.type = type;
    this.pending = pendingRequests;
    this.page = page;
  }

  
  @Override
  public final void onPhotoSetsLoaded(FlickrPhotoSet[] photoSets, int errorCode) {
	  // Unlike the person path, the sets are forwarded without being cached, whatever the error
	  // code.
	  this.cache.pendingRequests.remove(this.type);
	  Iterator<BatchListener<FlickrPhotoSet>> callbacks = this.pending.callbacks.iterator();
	  while (callbacks.hasNext()) {
		  this.cache.handler.post(new PhotoSetDeliveryTask(this, callbacks.next(), photoSets, errorCode));
	  }
  }

}
