package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * A dispatched task for announcing the receipt of a {@link FlickrTag} array.
 */
final class TagDeliveryTask implements Runnable {

  private TagsCallback callback;

  private FlickrTag[] tags;

  private int position;

  TagDeliveryTask(TagCacheFetchListener listener, TagsCallback callback, FlickrTag[] tags, int position) {
    this.callback = callback;
    this.tags = tags;
    this.position = position;
  }

  @Override
  public final void run() {
    // Position carries the fetch error code.
    this.callback.onTagsResult(this.tags, this.position);
  }

}
