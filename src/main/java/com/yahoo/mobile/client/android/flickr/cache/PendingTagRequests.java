package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * The collection of callbacks waiting for a tags response
 */
final class PendingTagRequests {

  // the callbacks for the pending item
  public final Set<TagsCallback> callbacks;

  PendingTagRequests(PhotoTagAdder cache) {
    // A set, so a callback added twice is called once.
    this.callbacks = new HashSet<TagsCallback>();
  }

}
