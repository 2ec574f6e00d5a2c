/*
 * Comment cache built on ArrayResultCache: each fetch it creates is a CommentsRequest whose
 * request is rebuilt with a page size of 24, and getPageSize reports the same 24.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

/**
 * A cache for repeated lookups of a {@link FlickrComment} array and its results.
 */
public final class PhotoCommentLoader extends ArrayResultCache<FlickrComment> {

  public PhotoCommentLoader(ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor monitor) {
    // Passes 100 and the comment class to the base cache.
    super(cm, handler, flickr, monitor, 100, FlickrComment.class);
  }

  @Override
  protected final KeyedFetch createFetch(Request request) {
    // Every fetch is capped at 24 comments, matching the page size.
    int pageSize = 24;
    Request constrainedRequest = request.toBuilder().setPageSize(pageSize).build();
    // The CommentsRequest gets this loader and the rebuilt request, not the caller's original one.
    return new CommentsRequest(this, constrainedRequest);
  }

  @Override
  public final int getPageSize() {
    return 24;
  }

}
