/*
 * Adds one JPEG photo upload to the pending-upload database, with fixed settings, when the
 * database is opened for it. A null database reports a plain failure to the optional callback and
 * stops there. Otherwise it requests processing, hands the add result to the callback and, only
 * when a new pending entry was created, builds fresh counts and tells every registered listener
 * that the upload was queued.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

import java.util.Date;
import java.util.concurrent.TimeUnit;

final class AddBuddyIconAction implements DatabaseOperation {
    private UploadServiceImpl owner;
    private Uri uri;
    private long lastModified;
    private UploadResultCallback callback;
    private Uri iconUri;
    private String title;
    private int priority;

    AddBuddyIconAction(UploadServiceImpl owner, Uri uri, long lastModified,
            UploadResultCallback callback, Uri iconUri, String title,
            int priority) {
        this.owner = owner;
        this.uri = uri;
        this.lastModified = lastModified;
        this.callback = callback;
        this.iconUri = iconUri;
        this.title = title;
        this.priority = priority;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        new StringBuilder("Trying to add buddy-icon upload: ").append(uri)
                .append(", last modified: ")
                .append(new Date(TimeUnit.NANOSECONDS.toMillis(lastModified)));
        if (database == null) {
            if (callback != null) {
                callback.onResult(false, null, null);
            }
            return;
        }
        // Unlike AddUploadAction, both the replace flag and the final flag are true here.
        // Description and tags are null, comment permission is 0 and the public flag is false.
        // Permissions come from PUBLIC's int value, and safety, media and visibility are fixed
        // constants.
        PendingUploadResult result = database.addPendingUpload(true, uri, iconUri, 0, title,
                null, null, Flickr.UploadSafety.DEFAULT, Flickr.UploadMedia.PHOTO,
                Flickr.UploadSearchVisibility.DEFAULT, Flickr.UploadPermissions.PUBLIC.getInt(),
                0, false, "image/jpeg", priority, true);
        // Same order as AddUploadAction: record the scan, call back, then notify listeners only
        // for a newly added pending entry.
        owner.scheduleProcessing(0);
        if (callback != null) {
            callback.onResult(result.existing, result.pending, result.uploaded);
        }
        if (!result.existing && result.pending != null) {
            UploadCounts counts = UploadServiceImpl.buildCounts(owner, database);
            for (UploadListenerAdapter listener : owner.listeners) {
                listener.onUploadQueued(result.pending, counts);
            }
        }
    }
}
