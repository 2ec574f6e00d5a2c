package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * A dispatched task for announcing the receipt of a {@link FlickrTag} array.
 */
final class TagDeliveryTask implements Runnable {

  private TagsCallback callback;

  private FlickrTag[] tags;

  private int errorCode;

  TagDeliveryTask(PhotoTagAdderFetchListener listener, TagsCallback callback, FlickrTag[] tags, int errorCode) {
    this.callback = callback;
    this.tags = tags;
    this.errorCode = errorCode;
  }

  @Override
  public final void run() {
    // Position carries the fetch error code.
    this.callback.onTagsResult(this.tags, this.errorCode);
  }

}
