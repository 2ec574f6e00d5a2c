package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.HashSet;
import java.util.Set;

/**
 * The collection of callbacks waiting for a person response.
 */
final class PendingPersonRequests {

  // the callbacks for the pending item
  public final Set<ResultListener<FlickrPerson>> callbacks;

  PendingPersonRequests(PersonInfoCache personCache) {
    // A set, so adding the same callback twice keeps one copy.
    this.callbacks = new HashSet<ResultListener<FlickrPerson>>();
  }

}
