/*
 * Completes a person fetch for one user id: it clears that id from the cache's pending requests,
 * stores the person only on success, then posts one PersonDeliveryTask per waiting callback to the
 * cache's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.Iterator;

final class PersonFetchListener implements ResultCallback {

  private PersonInfoCache personCache;

  private String userId;

  private PendingPersonRequests pending;

  PersonFetchListener(PersonInfoCache personCache, String userId, PendingPersonRequests pending) {
    this.personCache = personCache;
    this.userId = userId;
    this.pending = pending;
  }

  @Override
  public final void onResult(Object returnValue, FlickrCursor cursor, Date lastCacheUpdate, int errorCode) {
    FlickrPerson person = (FlickrPerson)returnValue;
    this.personCache.pendingRequests.remove(this.userId);
    // A nonzero error code skips caching, but every callback is still posted the person along with
    // that code.
    if (errorCode == 0) {
        this.personCache.putPerson(person, lastCacheUpdate);
    }
    Iterator<ResultListener<FlickrPerson>> callbacks = this.pending.callbacks.iterator();
    while (callbacks.hasNext()) {
      this.personCache.handler.post(new PersonDeliveryTask(this, callbacks.next(), person, errorCode));
    }
  }

}
