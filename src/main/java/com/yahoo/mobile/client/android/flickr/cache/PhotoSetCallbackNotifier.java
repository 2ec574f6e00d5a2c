package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * A {@link Runnable} for announcing that the requested {@link com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet} has
 * been found in the cache.
 */
final class PhotoSetCallbackNotifier implements Runnable {

  private BatchListener callback;

  private int page;

  private FlickrPhotoSet[] photoSets;

  PhotoSetCallbackNotifier(PhotoContextSetCache cache, BatchListener callback, int page,
      FlickrPhotoSet[] photoSets) {
    this.callback = callback;
    this.page = page;
    this.photoSets = photoSets;
  }

  @Override
  public final void run() {
    // Cached hits always report code 0 with no cursor.
    this.callback.onPageLoaded(this.page, null, photoSets, 0);
  }

}
