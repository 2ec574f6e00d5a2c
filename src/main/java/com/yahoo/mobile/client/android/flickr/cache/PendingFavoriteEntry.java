/*
 * Pairs a pending row id with the fixed favorite event it queues.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingFavoriteEntry extends PendingEntry {
  public PendingFavoriteEntry(long id, LikeEvent favorite) {
    super(id);
    this.favorite = favorite;
  }
  
  final LikeEvent favorite;
}
