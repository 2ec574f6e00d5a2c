/*
 * Wraps a pending photo comment as a Flickr request: executing it passes the comment's author,
 * content, text, permalink and photo id to the client's edit-comment call along with the response
 * listener, and the reply yields no parsed value.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/*package*/final class CommentEditTask extends FlickrRequest
{
  private PendingPhotoComment data;

  public CommentEditTask(CommentQueue owner, PendingPhotoComment data)
  {
    this.data = data;
  }

  @Override
  public final long execute(Flickr flickr, FlickrResponseListener listener)
  {
    return flickr.editComment(data.authorNsid, data.content, data.commentText, data.permalink, data.photoId, listener);
  }

  @Override
  public final Object parse(FlickrResponseListener data)
  {
    // An edit has nothing to keep from the reply, so parsing always gives null.
    return null;
  }

  @Override
  public final boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null || !(o instanceof CommentDeleteTask)) return false;
    CommentDeleteTask cdi = (CommentDeleteTask)o;
    return cdi.comment == data;
  }

  @Override
  public final int hashCode()
  {
    // The hash comes from the pending comment object alone.
    return data.hashCode();
  }

  @Override
  public final String getName()
  {
    return "FlickrCommentEdit";
  }

  @Override
  public final boolean shouldCache()
  {
    return true;
  }
}
