/*
 * Sends comment add, delete and edit operations for photos to Flickr and tracks them until they
 * finish. Each call wraps its arguments in a PendingPhotoComment, files it under its photo id in
 * the pending map, and hands a matching request to the queue's own RequestQueue with a
 * CommentAddCallback. That callback, and CommentAddResultCallback after it, later remove the
 * entry, update commentCache and post listener notifications on the handler. Unlike SyncQueue,
 * operations are not held back one at a time: each goes to the request runner as soon as it is
 * enqueued.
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

/**
 * Queue for pending comments
 */
public class CommentQueue
{
    private final PersonInfoCache personInfoCache;
    private final RequestQueue<FlickrRequest<FlickrComment>, FlickrComment> requestRunner;
    final CommentCache commentCache;
    final Handler handler;
    final PhotoCommentLoader photoCommentLoader;
    final PhotoInfoCache photoInfoCache;
    /**
     * Maps a photo id to its operations still awaiting a result, in the order they were enqueued.
     * A photo has a key only while its list is non-empty.
     */
    final Map<String, List<PendingPhotoComment>> pending;
    /**
     * Notified through tasks posted on handler. Because this is a HashSet, adding the same
     * listener twice registers it once.
     */
    final Set<CommentQueueListener> listeners;

    static
    {
        final String name = CommentQueue.class.getName();
    }

    public CommentQueue(ConnectivityManager connManager,
                        Handler handler,
                        Flickr flickr,
                        NetworkMonitor monitor,
                        String userId,
                        PersonInfoCache personInfoCache,
                        PhotoCommentLoader photoCommentLoader,
                        PhotoInfoCache photoInfoCache,
                        CommentCache commentCache)
    {
        this.handler = handler;
        this.personInfoCache = personInfoCache;
        this.photoCommentLoader = photoCommentLoader;
        this.photoInfoCache = photoInfoCache;
        this.commentCache = commentCache;
        // A separate request runner for comment traffic, built from the same connectivity manager,
        // handler, client and monitor.
        this.requestRunner = new RequestQueue(connManager, handler, flickr, monitor);
        this.pending = new HashMap<String, List<PendingPhotoComment>>();
        this.listeners = new HashSet<CommentQueueListener>();
    }

    public final CommentQueueListener addListener(CommentQueueListener listener) {
        listeners.add(listener);
        return listener;
    }

    public final void removeListener(CommentQueueListener listener) {
        listeners.remove(listener);
    }

    public final PendingPhotoComment addComment(String photoId, String userNsid, String username, String comment, String iconUrl, Date date) {
        // An add has no existing comment id, hence the null third argument.
        PendingPhotoComment op = new PendingPhotoComment(CommentOp.ADD, photoId, null, userNsid, username, comment, iconUrl, date, personInfoCache);

        op = enqueueOp(op, photoId);
        return op;
    }

    public final PendingPhotoComment deleteComment(String photoId, String commentId, Date date) {
        // A delete needs only the photo, the comment id and the date.
        PendingPhotoComment pendingComment = new PendingPhotoComment(CommentOp.DELETE, photoId, commentId, null, null, null, null, date, personInfoCache);
        return enqueueOp(pendingComment, photoId);
    }

    public final PendingPhotoComment editComment(String photoId, String userNsid, String username, String previousCommentId, String comment, String iconUrl, Date date) {
        PendingPhotoComment op = new PendingPhotoComment(CommentOp.EDIT, photoId, previousCommentId, userNsid, username, comment, iconUrl, date, personInfoCache);
        op = enqueueOp(op, photoId);
        // Only edits notify listeners at enqueue time, by calling onCommentAdded through a posted
        // task.
        for(CommentQueueListener listener : listeners) {
            handler.post(new NotifyCommentAddedTask(this, listener, photoId, op));
        }
        return op;
    }

    /**
     * Shared by all three public operations. It returns the same PendingPhotoComment it was given,
     * so callers can keep watching it.
     */
    private PendingPhotoComment enqueueOp(PendingPhotoComment comment, String photoId) {
        List<PendingPhotoComment> list = pending.get(photoId);
        if (list == null) {
            list = new LinkedList<PendingPhotoComment>();
            pending.put(photoId, list);
        }
        // The comment is recorded as pending before its request is queued, so getPendingComments
        // shows it at once.
        list.add(comment);

        FlickrRequest<FlickrComment> request;
        // An unmapped commentId throws here, before any request is queued, and the comment stays
        // in the pending list.
        switch (CommentOpMapping.ordinalMap[comment.commentId - 1]) {
            case 1:
                request = new CommentAddTask(this, comment);
                break;
            case 2:
                request = new CommentDeleteTask(this, comment);
                break;
            case 3:
                request = new CommentEditTask(this, comment);
                break;
            default:
                throw new IllegalStateException("Invalid operation");
        }

        requestRunner.enqueue(request, new CommentAddCallback(this, photoId, comment));

        return comment;
    }

    /**
     * Returns the live list, not a copy, or null when the photo has nothing pending.
     */
    public final List<PendingPhotoComment> getPendingComments(String photoId) {
        return pending.get(photoId);
    }
}
