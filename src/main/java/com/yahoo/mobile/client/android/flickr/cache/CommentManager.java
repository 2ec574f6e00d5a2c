/*
 * Queues add, delete and edit operations on photo comments, sends each through one shared
 * RequestQueue and applies the server's reply. Each public method builds a PendingComment, and
 * enqueue records it under its photo id and sends the matching request with a
 * CommentFetchCallback. That callback, or CommentRefreshCallback after a forced group reload, ends
 * in finishComment, which drops the pending record, patches CommentCache on success and posts
 * notifications. Listener and result notifications always go through the handler rather than being
 * called directly.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentManager {

    static final String LOG_TAG = CommentManager.class.getName();

    /**
     * Pending operations per photo id, in send order; finishComment removes each one and drops a
     * list once it is empty, so a present key has at least one operation outstanding.
     */
    final Map<String, List<PendingComment>> pendingByKey;
    final Handler handler;
    final CommentCache commentCache;
    /**
     * A HashSet, so registering the same listener twice has no extra effect and one removeListener
     * call unregisters it.
     */
    final Set<CommentListener> listeners;
    private final PersonInfoCache personInfoCache;
    final GroupCommentLoader groupCommentLoader;
    final GroupCache groupCache;
    private final RequestQueue<FlickrRequest<FlickrComment>, FlickrComment> requestQueue;

    public CommentManager(ConnectivityManager manager,
            Handler handler, Flickr apiClient, NetworkMonitor eventBus,
            String ownNsid, PersonInfoCache personInfoCache, GroupCommentLoader groupCommentLoader, GroupCache groupCache, CommentCache commentCache) {
        super();
        this.handler = handler;
        this.personInfoCache = personInfoCache;
        this.groupCommentLoader = groupCommentLoader;
        this.groupCache = groupCache;
        this.commentCache = commentCache;

        // One queue carries all three operation kinds; enqueue pairs each request with its own
        // CommentFetchCallback.
        requestQueue = new RequestQueue<FlickrRequest<FlickrComment>, FlickrComment>(manager, handler, apiClient, eventBus);

        pendingByKey = new HashMap<String, List<PendingComment>>();
        listeners = new HashSet<CommentListener>();
    }

    /**
     * Registers a listener for events
     * @param listener The listener, notified through the handler
     * @return Return the same object that was added
     */
    public final CommentListener addListener(final CommentListener listener) {
        listeners.add(listener);
        return listener;
    }

    /**
     * Unregisters a listener
     * @param listener The listener to remove
     */
    public final void removeListener(final CommentListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts a request to add a comment
     * @param date The date of the request
     * @return The pending request
     */
    public final PendingComment addComment(final String photoId, final String text,
            final String replyId, final String climate, final Date date) {
        // For an add, the comment text fills the commentId slot and replyId fills content, with
        // text left null; GroupCommentAddRequest reads the same fields back.
        PendingComment comment = new PendingComment(CommentOp.ADD, photoId, text, null,
                replyId, climate, date, personInfoCache);
        return enqueue(comment, photoId);
    }

    /**
     * Posts a request to delete a comment
     * @param date The date of the request
     * @return The pending request
     */
    public final PendingComment deleteComment(final String photoId, final String commentId,
            final String text, final Date date) {
        // A delete carries the existing comment's id and text; content and the climate value stay
        // null.
        PendingComment comment = new PendingComment(CommentOp.DELETE, photoId, commentId,
                text, null, null, date, personInfoCache);
        return enqueue(comment, photoId);
    }

    /**
     * Posts a request to edit a comment
     * @param date The date of the request
     * @return The pending request
     */
    public final PendingComment editComment(final String photoId, final String commentId,
            final String oldText, final String newText, final String climate, final Date date) {
        // An edit keeps the old text in text and the new text in content, which is what getContent
        // returns and what GroupCommentEditRequest sends.
        PendingComment comment = new PendingComment(CommentOp.EDIT, photoId, commentId,
                oldText, newText, climate, date, personInfoCache);

        PendingComment ret = enqueue(comment, photoId);
        // Listeners hear of an edit as soon as it is queued, before any reply, through the pending
        // comment itself; adds and deletes are announced only by finishComment on success.
        for (final CommentListener listener : listeners) {
            handler.post(new CommentPostNotifier(this, listener, commentId, comment));
        }
        return ret;
    }

    private PendingComment enqueue(final PendingComment entry, final String key) {
        // A list is created on the first operation for a key and reused while any operation for
        // that photo is pending.
        List<PendingComment> pendingEntries = pendingByKey.get(key);
        if (pendingEntries == null) {
            pendingEntries = new LinkedList<PendingComment>();
            pendingByKey.put(key, pendingEntries);
        }
        pendingEntries.add(entry);

        FlickrRequest<FlickrComment> request;
        // operation is an int matched against the CommentOp constants; any other value throws
        // IllegalArgumentException, by which point the entry is already in pendingByKey and no
        // request is sent.
        switch (entry.operation) {
            case CommentOp.ADD:
                request = new GroupCommentAddRequest(this, entry);
                break;

            case CommentOp.DELETE:
                request = new GroupCommentDeleteRequest(this, entry);
                break;

            case CommentOp.EDIT:
                request = new GroupCommentEditRequest(this, entry);
                break;

            default:
                throw new IllegalArgumentException("Invalid operation");
        }

        requestQueue.enqueue(request, new CommentFetchCallback(this, key, entry));
        return entry;
    }

    static void finishComment(CommentManager manager, int code, PendingComment pending,
            FlickrComment comment, Date date) {
        // The lookup uses the pending comment's photo id, which matches the key enqueue stored it
        // under because every public method passes photoId as that key.
        List<PendingComment> pendingEntries = manager.pendingByKey.get(pending.getPhotoId());
        if (pendingEntries != null) {
            // Removes this operation; when it was the last one for the photo, the whole key is
            // dropped.
            pendingEntries.remove(pending);
            if (pendingEntries.size() == 0) {
                manager.pendingByKey.remove(pending.getPhotoId());
            }
        }
        // On failure the cache and listeners are left alone, but the result callbacks below still
        // run.
        if (code == 0 && comment != null) {
            // The photo's loaded comment list is invalidated, then the cache is patched with the
            // returned comment: added at the front, removed, or replaced.
            manager.groupCommentLoader.invalidate(pending.getPhotoId());
            switch (pending.operation) {
                case CommentOp.ADD:
                    manager.commentCache.prependComment(pending.getPhotoId(), comment);
                    break;

                case CommentOp.DELETE:
                    manager.commentCache.removeComment(pending.getPhotoId(), comment);
                    break;

                case CommentOp.EDIT:
                    manager.commentCache.replaceComment(pending.getPhotoId(), comment);
                    break;

                default:
                    throw new IllegalStateException("Invalid operation");
            }
            for (final CommentListener listener : manager.listeners) {
                manager.handler.post(new CommentEventNotifier(manager, listener, pending, comment));
            }
        }
        // Every callback registered on the pending comment is told the outcome, success or not,
        // with the code and date received.
        for (CommentResultListener callback : pending.callbacks) {
            manager.handler.post(new CommentResultNotifier(manager, callback, pending, comment, date, code));
        }
    }
}
