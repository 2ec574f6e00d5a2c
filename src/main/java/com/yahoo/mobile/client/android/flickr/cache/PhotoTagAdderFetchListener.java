/*
 * Completes one tag fetch started by PhotoTagAdder.fetchTags. It carries three things: the pair
 * key used to join duplicate fetches, the separate pool key under which tags are stored, and the
 * group of waiting callbacks. On a result it hands each callback a TagDeliveryTask posted on the
 * adder's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.Date;
import java.util.Iterator;

/**
 * A fetch listener for tags.
 */
final class PhotoTagAdderFetchListener implements ResultCallback<FlickrTag[]> {

	private PhotoTagAdder photoTagAdder;
	
	private Pair pair;
	
	private String key;

	private PendingTagRequests pending;

  PhotoTagAdderFetchListener(PhotoTagAdder photoTagAdder, Pair pair, String key, PendingTagRequests pending) {
	  this.photoTagAdder = photoTagAdder;
	  this.pair = pair;
	  this.key  = key;
	  this.pending = pending;
  }

  @Override
  public final void onResult(FlickrTag[] returnValue, FlickrCursor cursor, Date lastCacheUpdate, int errorCode) {
    FlickrTag[] tags = returnValue;
    // Clearing the pair first lets a later fetch start anew.
    this.photoTagAdder.pendingRequests.remove(this.pair);
    // Empty or null tag arrays are not stored, but callbacks still receive them.
    if (errorCode == 0 && tags != null && tags.length > 0) {
      this.photoTagAdder.tagLookup.addTags(this.key, tags);
    }
    Iterator<TagsCallback> callbacks = this.pending.callbacks.iterator();
    while (callbacks.hasNext()) {
      // Every callback gets the same array and error code, including on failure, when the array
      // may be null.
      this.photoTagAdder.handler.post(new TagDeliveryTask(this, callbacks.next(), tags, errorCode));
    }
  }
}
