package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * A {@link KeyedFetch} for requesting a {@link FlickrComment} array from Flickr.
 */
final class CommentsRequest extends KeyedFetch<FlickrComment[]> {

  /**
   * Constructs a request for fetching the {@link FlickrComment} array from Flickr.
   *
   * @param request the request describing the comments to fetch
   */
  public CommentsRequest(PhotoCommentLoader cache, Request request) {
    super(request);
  }

  @Override
  public final long execute(Flickr flickr, FlickrResponseListener listener) {
    // Sends the type, title, subtitle, page and pageSize of the request key.
    return flickr.getPhotoComments(this.request.type, this.request.title, this.request.subtitle, this.request.page, this.request.pageSize,
        listener);
  }

  @Override
  public final FlickrComment[] parse(FlickrResponseListener listener) {
     // Reads the comment list from the listener after the call.
     return listener.getCommentList();
  }

  @Override
  public final String getName() {
    return "FlickrPhotoComments";

  }

}
