/*
 * Keeps every field of a single upload request from construction until the database opens, then
 * forwards them unchanged to addPendingUpload. A null database ends the action with
 * callback(false, null, null) and makes no processing request. Otherwise processing is scheduled
 * with argument 0 before the callback runs, so the request is already made when the caller learns
 * the outcome.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Database operation that queues one upload, reports the result to the optional callback and tells
 * listeners when a new pending entry was added.
 */
final class AddUploadAction implements DatabaseOperation {
    private UploadServiceImpl owner;
    private Uri uri;
    private long lastModified;
    private UploadResultCallback callback;
    /**
     * Sent as the first argument of addPendingUpload. The buddy-icon action always passes true in
     * that position.
     */
    private boolean replace;
    private Uri thumbnailUri;
    private String title;
    private String description;
    private String tags;
    private Flickr.UploadSafety safety;
    private Flickr.UploadMedia media;
    private Flickr.UploadSearchVisibility visibility;
    private int permissionLevel;
    private int commentPermissionLevel;
    private boolean isPublic;
    private String mimeType;
    private int priority;

    AddUploadAction(UploadServiceImpl owner, Uri uri, long lastModified,
            UploadResultCallback callback, boolean replace, Uri thumbnailUri,
            String title, String description, String tags,
            Flickr.UploadSafety safety, Flickr.UploadMedia media,
            Flickr.UploadSearchVisibility visibility, int permissionLevel,
            int commentPermissionLevel, boolean isPublic, String mimeType,
            int priority) {
        this.owner = owner;
        this.uri = uri;
        this.lastModified = lastModified;
        this.callback = callback;
        this.replace = replace;
        this.thumbnailUri = thumbnailUri;
        this.title = title;
        this.description = description;
        this.tags = tags;
        this.safety = safety;
        this.media = media;
        this.visibility = visibility;
        this.permissionLevel = permissionLevel;
        this.commentPermissionLevel = commentPermissionLevel;
        this.isPublic = isPublic;
        this.mimeType = mimeType;
        this.priority = priority;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        new StringBuilder("Trying to add upload: ").append(uri)
                .append(", last modified: ")
                .append(new Date(TimeUnit.NANOSECONDS.toMillis(lastModified)));
        if (database == null) {
            if (callback != null) {
                callback.onResult(false, null, null);
            }
            return;
        }
        // The fourth argument is fixed at 0 and the last flag is false. Together with its
        // caller-supplied metadata, this is where the call differs from the buddy-icon add.
        PendingUploadResult result = database.addPendingUpload(replace, uri, thumbnailUri, 0, title,
                description, tags, safety, media, visibility, permissionLevel,
                commentPermissionLevel, isPublic, mimeType, priority, false);
        owner.scheduleProcessing(0);
        // The callback gets the existing flag plus whichever pending and uploaded records the
        // database returned. Either record may be null.
        if (callback != null) {
            callback.onResult(result.existing, result.pending, result.uploaded);
        }
        // Listeners hear only about a newly added pending entry.
        if (!result.existing && result.pending != null) {
            // buildCounts runs only on this branch, so a duplicate add does not call it at all.
            UploadCounts counts = UploadServiceImpl.buildCounts(owner, database);
            for (UploadListenerAdapter listener : owner.listeners) {
                listener.onUploadQueued(result.pending, counts);
            }
        }
    }
}
