/*
 * Stands in for a server comment while an added comment is pending. The base class receives only
 * the author id, and the overrides answer id, content, date and author from the fields kept here.
 * Once the service returns an id it is stored in postedId, and getId reports it. The author is
 * looked up in a PersonInfoCache by that cache's own nsid.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A comment written locally but not yet confirmed, shown in place of a server comment until the
 * request completes.
 */
public final class PendingPhotoComment extends FlickrComment
{
  private final String authorName;
  private final Date dateCreated;
  private final PersonInfoCache authorLookup;

  /*package*/final int commentId;
  /*package*/final String photoId;
  /*package*/final String commentText;
  /*package*/final String permalink;
  /*package*/final String authorNsid;
  /*package*/final String content;
  /*package*/final Set<CommentAddListener> observers;
  /** The id the service gave an added comment, once it is posted; the row then stands for it. */
  /*package*/String postedId;

  /**
   * dateCreated must be non-null, because getDateCreated reads it without a check.
   */
  public PendingPhotoComment(int commentId, String photoId, String authorNsid, String commentText, String permalink,
                        String content, String authorName, Date dateCreated, PersonInfoCache authorLookup)
  {
    // Only the author id reaches the base comment; the other fields here are served by the
    // overrides below.
    super(authorNsid, null, null, null, 0L, null);

    this.commentId = commentId;
    this.photoId = photoId;
    this.authorNsid = authorNsid;
    this.commentText = commentText;
    this.permalink = permalink;
    this.content = content;
    this.authorName = authorName;
    this.dateCreated = dateCreated;
    this.authorLookup = authorLookup;
    // Each pending comment starts with its own empty observer set.
    this.observers = new HashSet<CommentAddListener>();
  }

  @Override
  public final String getId()
  {
    return this.postedId != null ? this.postedId : super.getId();
  }

  public final String getPhotoId()
  {
    return this.photoId;
  }

  /**
   * Returns the author name given at creation, separate from the cache lookup in getAuthor.
   */
  public final String getPendingAuthorName()
  {
    return this.authorName;
  }

  @Override
  public final String getContent()
  {
    return this.content;
  }

  @Override
  public final long getDateCreated()
  {
    // Converts milliseconds to whole seconds, truncating: 1500 ms gives 1.
    return this.dateCreated.getTime()/1000;
  }

  @Override
  public final FlickrPerson getAuthor()
  {
    FlickrPerson author = null;
    if(this.authorLookup != null && this.authorLookup.ownNsid != null) {
      // The lookup uses the cache's own nsid, not authorNsid. With no cache, no own nsid, or no
      // cached person, the result is null.
      author = authorLookup.getCachedPerson(this.authorLookup.ownNsid);
    }

    return author;
  }
}
