/*
 * A comment operation that is queued but not yet answered, shaped as a FlickrComment. It holds the
 * operation kind, photo and comment ids, old and new text, the date asked for and the result
 * callbacks, and reports the person cached under ownNsid as its author.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class PendingComment extends FlickrComment {
    final int operation;
    final String photoId;
    final String content;
    final String text;
    final String commentId;
    private final String secret;
    private final Date date;
    /**
     * Callbacks told of the outcome by finishComment; a HashSet, so one callback added twice is
     * told once.
     */
    final Set<CommentResultListener> callbacks;
    private final PersonInfoCache personCache;

    public PendingComment(int operation, String photoId, String commentId, String text, String content, String climate, Date date, PersonInfoCache personCache) {
        super(text, null, null, null, 0L, null);
        this.operation = operation;
        this.photoId = photoId;
        this.commentId = commentId;
        this.text = text;
        this.content = content;
        this.secret = climate;
        this.date = date;
        this.callbacks = new HashSet<CommentResultListener>();
        this.personCache = personCache;
    }

    public final String getPhotoId() {
        return photoId;
    }

    public final String getSecret() {
        return secret;
    }

    @Override
    public final String getContent() {
        return content;
    }

    @Override
    public final long getDateCreated() {
        // Converts the request date from milliseconds to whole seconds, so 1500 ms gives 1; date
        // must be non-null here.
        return date.getTime() / 1000;
    }

    @Override
    public final FlickrPerson getAuthor() {
        // The author is looked up in the person cache under ownNsid on every call, so it reflects
        // whatever the cache holds at that moment; without a cache or nsid it is null.
        if (personCache != null && personCache.ownNsid != null) {
            return personCache.getCachedPerson(personCache.ownNsid);
        }
        else {
            return null;
        }
    }
}
