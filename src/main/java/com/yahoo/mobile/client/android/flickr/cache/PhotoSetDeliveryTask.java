package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * A dispatched task for announcing the receipt of a {@link FlickrPhotoSet}.
 */
final class PhotoSetDeliveryTask implements Runnable {

  private PhotoSetFetchListener fetchListener;

  private BatchListener callback;

  private FlickrPhotoSet[] photoSets;

  private int errorCode;

  PhotoSetDeliveryTask(PhotoSetFetchListener fetchListener, BatchListener callback, FlickrPhotoSet[] photoSets, int errorCode) {
    this.fetchListener = fetchListener;
    this.callback = callback;
    this.photoSets = photoSets;
    this.errorCode = errorCode;
  }

  @Override
  public final void run() {
    // Passes the requested page, no cursor, the sets, and the error code.
    this.callback.onPageLoaded(this.fetchListener.page, null, this.photoSets, this.errorCode);
  }

}
