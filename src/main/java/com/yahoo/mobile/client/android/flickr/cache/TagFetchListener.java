/*
 * Completes a string fetch keyed by a pair for an AlbumGuestPassCache: it removes the pair from
 * the cache's pending requests, caches the string with its update time only when the error code is
 * zero, then posts a DeferredStringCall per waiting listener to the cache's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;
import java.util.Iterator;

/**
 * A fetch listener for the string results of a {@link AlbumGuestPassCache}.
 */
final class TagFetchListener implements ResultCallback {

  private AlbumGuestPassCache profileCache;
  
  private Pair pair;
  
  private PendingCallbacks requests;
  
  TagFetchListener(AlbumGuestPassCache profileCache, Pair pair, PendingCallbacks requests) {
    this.profileCache = profileCache;
    this.pair = pair;
    this.requests = requests;
  }

  @Override
  public final void onResult(Object returnValue, FlickrCursor cursor, Date lastCacheUpdate, int errorCode) {
    // Listeners receive this string even on error, together with the error code.
    String url= (String)returnValue;
    this.profileCache.pending.remove(this.pair);
    if (errorCode == 0) {
      this.profileCache.putCached(lastCacheUpdate,this.pair, url);
    }
    Iterator<StringCallback> callbacks = this.requests.listeners.iterator();
    while (callbacks.hasNext()) {
      this.profileCache.handler.post(new DeferredStringCall(this, callbacks.next(), url, errorCode));
    }
  }
}
