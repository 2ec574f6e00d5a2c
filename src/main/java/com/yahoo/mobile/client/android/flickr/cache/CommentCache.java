package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import android.util.LruCache;

import java.util.Arrays;

/**
 * LRU comment cache for a range of Flickr photos. If there isn't any comment response cached, the
 * {@link CommentCache} will attempt to locate any cached instance of the specified photo, and use its
 * comments.
 */
public final class CommentCache {
    /** LRU comments cache. */
    private final LruCache<String, FlickrComment[]> commentCache = new LruCache<String, FlickrComment[]>(
            500);
    /** Cached photo source. */
    private final PhotoInfoCache photoInfoCache;

    /**
     * Creates an instance of the comment cache.
     * 
     * @param photoInfoCache Cached photo source to the comment cache.
     */
    public CommentCache(PhotoInfoCache photoInfoCache) {
        this.photoInfoCache = photoInfoCache;
    }

    /**
     * Cache comments against the specified photo ID. Empty or null arrays are ignored.
     * 
     * @param photoId ID of the photo for which to cache the given comments.
     * @param comments Array of comments to add.
     */
    public final void cacheComments(String photoId, FlickrComment[] comments) {
        if (comments != null && comments.length > 0) {
            // A null or empty array never replaces an existing entry, so clearing a photo's
            // comments this way leaves the old ones cached.
            commentCache.put(photoId, comments);
        }
    }

    /**
     * Retrieve the attached comments for the specified photo. If there is nothing explicitly cached, the
     * comment host will try and use any cached photo comments.
     * 
     * @param photoId ID of the photo to retrieve comments for.
     * @return The array of comments, if any, associated with this photo.
     */
    public final FlickrComment[] getComments(String photoId) {
        // The cache is checked first, so an explicitly cached array takes
        // priority over the photo's own comments.
        if (commentCache.get(photoId) != null) {
            return commentCache.get(photoId);
        }

        FlickrPhoto photo = photoInfoCache.getCachedPhoto(photoId);
        if (photo == null) {
            return null;
        }

        // The fallback array comes from the cached photo and is never stored in this cache.
        return photo.getComments();
    }

    /**
     * Prepend a comment to the cache. This is similar to {@link CommentCache#cacheComments(String, FlickrComment[])}
     * , but will prepend the series with the specified comment.
     * 
     * @param photoId ID of the photo to add the comment.
     * @param comment The comment to prepend.
     */
    public final void prependComment(String photoId, FlickrComment comment) {
        // Only the explicit cache is read here, not the photo fallback, so prepending to a photo
        // with only photo-held comments starts a one-element list.
        FlickrComment[] currentComments = commentCache.get(photoId);
        if (currentComments == null || currentComments.length == 0) {
            cacheComments(photoId, new FlickrComment[] { comment });
            return;
        }

        // Prepend a comment to the cache.
        FlickrComment[] newComments = new FlickrComment[currentComments.length + 1];
        newComments[0] = comment;
        // A new array is built rather than editing in place, so callers already holding the old
        // array do not see the change. Example: [a, b] with c prepended becomes [c, a, b].
        System.arraycopy(currentComments, 0, newComments, 1, currentComments.length);
        commentCache.put(photoId, newComments);
    }

    /**
     * Removes the designated comment associated with a given photo.
     * 
     * @param photoId ID of the photo to find the comment.
     * @param comment The comment to remove.
     */
    public final void removeComment(String photoId, FlickrComment comment) {
        FlickrComment[] currentComments = commentCache.get(photoId);
        if (currentComments == null || currentComments.length == 0) {
            return;
        }

        // Remove specified comment instance from the cache.
        FlickrComment[] newComments = new FlickrComment[currentComments.length];
        int remaining = 0;
        for (FlickrComment existing : currentComments) {
            // Comments are matched by ID, not by instance, and every comment with that ID is
            // skipped.
            boolean isComment = existing.getId().equals(comment.getId());
            if (!isComment) {
                newComments[remaining++] = existing;
            }
        }

        commentCache.put(photoId, Arrays.copyOf(newComments, remaining));
    }

    /**
     * Replaces the designated comment associated with a given photo.
     * 
     * @param photoId ID of the photo to find the comment.
     * @param newComment New comment to use in place of the one with the same ID.
     */
    public final void replaceComment(String photoId, FlickrComment newComment) {
        FlickrComment[] currentComments = commentCache.get(photoId);
        if (currentComments == null || currentComments.length == 0) {
            return;
        }

        // Replace the specified comment in the cache.
        FlickrComment[] updatedComments = new FlickrComment[currentComments.length];
        int updated = 0;
        for (FlickrComment existing : currentComments) {
            boolean isComment = existing.getId().equals(newComment.getId());
            updatedComments[updated++] = (isComment) ? newComment : existing;
        }

        commentCache.put(photoId, updatedComments);
    }
}
