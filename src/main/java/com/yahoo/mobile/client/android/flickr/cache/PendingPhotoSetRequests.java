package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.HashSet;
import java.util.Set;

/**
 * The collection of callbacks waiting for a {@link FlickrPhotoSet} array response.
 */
final class PendingPhotoSetRequests {

  // the callbacks for the pending item
  public final Set<BatchListener<FlickrPhotoSet>> callbacks;

  /**
   * A set, so duplicate callbacks are called once.
   */
  PendingPhotoSetRequests(PhotoContextSetCache cache) {
    this.callbacks = new HashSet<BatchListener<FlickrPhotoSet>>();
  }

}
