/*
 * Does the follow-up work for one finished upload on the handler's thread. It can save the file
 * with its title and metadata through the camera manager. It then queues, in the data hub, album
 * operations for each tag, share posts for the share pairs and a location update. Each queued item
 * names the media either by the pending upload's file URI and timestamp, or by the value getTitle
 * returns for a finished upload. When neither object is present, that step queues nothing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.PhotoLocationData;
import com.yahoo.mobile.client.android.flickr.cache.SharePost;
import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

final class UploadResultRunnable implements Runnable {
    private UploadFinishListener parentListener;
    private PendingUpload pendingUpload;
    private Uploaded uploaded;

    UploadResultRunnable(UploadFinishListener parentListener, PendingUpload pending, Uploaded uploaded) {
        this.parentListener = parentListener;
        this.pendingUpload = pending;
        this.uploaded = uploaded;
    }

    @Override
    public final void run() {
        AlbumOperation op;
        if (this.parentListener.addToAlbumEnabled) {
            // timestampSec is cast to long before the multiplication by 1000, so values above
            // about 2,147,483 seconds do not overflow int.
            this.parentListener.activity.cameraManager.saveVideoWithMetadata(this.parentListener.uri, this.parentListener.title, this.parentListener.albumName, ((long) this.parentListener.timestampSec) * 1000, -1L, -1, -1, -1, -1, null, null);
        }
        if (this.parentListener.tags != null) {
            for (String tag : this.parentListener.tags) {
                op = null;
                if (this.pendingUpload != null) {
                    // A prefixed tag names an album by the text after the prefix, e.g.
                    // new_album_prefix_Trip gives Trip. newAlbum decides between creating that
                    // album with this upload and adding the upload to an existing one.
                    if (tag.startsWith("new_album_prefix_")) {
                        String name = tag.substring("new_album_prefix_".length());
                        if (this.parentListener.newAlbum) {
                            op = AlbumOperation.newCreateWithUpload(new Date(), name, null, this.pendingUpload.getFileUri(), this.pendingUpload.getTimestamp());
                        } else {
                            op = AlbumOperation.newAddPhotoUploadFrom(new Date(), name, this.pendingUpload.getFileUri(), this.pendingUpload.getTimestamp());
                        }
                        // The analytics flag is true for prefixed tags and false for plain ones.
                        AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_PUBLISH, true);
                    } else {
                        // A tag without the prefix is used directly as the album argument.
                        op = AlbumOperation.newAddPhotoUpload(new Date(), tag, this.pendingUpload.getFileUri(), this.pendingUpload.getTimestamp());
                        AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_PUBLISH, false);
                    }
                } else if (this.uploaded != null) {
                    if (tag.startsWith("new_album_prefix_")) {
                        String name = tag.substring("new_album_prefix_".length());

                        if (this.parentListener.newAlbum) {
                            op = AlbumOperation.newCreate(new Date(), name, null, this.uploaded.getTitle());
                        } else {
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(this.uploaded.getTitle());
                            op = AlbumOperation.newAddPhotosFrom(new Date(), name, list);
                        }
                        AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_PUBLISH, true);
                    } else {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(this.uploaded.getTitle());
                        op = AlbumOperation.newAddPhotos(new Date(), tag, list);
                        AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_PUBLISH, false);
                    }
                }
                // Each operation goes to the album syncer queue. A tag produces nothing when
                // neither upload object is present.
                if (op != null) {
                    this.parentListener.dataHub.albumSyncer.enqueue(op);
                }
            }
        }
        if (this.parentListener.pairs != null) {
            Iterator it = this.parentListener.pairs.iterator();
            while (it.hasNext()) {
                SharePost post = null;
                Pair<Integer, String> pair = (Pair) it.next();
                // A pair becomes a share post when its first value is 128 or its text is non-null;
                // other pairs are skipped.
                if (pair.first.intValue() == 128 || pair.second != null) {
                    if (this.pendingUpload != null) {
                        // albumName fills both of the slots that follow userId.
                        post = new SharePost(new Date(), pair.first, pair.second, null, this.pendingUpload.getFileUri(), this.pendingUpload.getTimestamp(), this.parentListener.userId, this.parentListener.albumName, this.parentListener.albumName, null);
                    } else if (this.uploaded != null) {
                        // A finished upload has no file URI, so 0 is passed as the timestamp.
                        post = new SharePost(new Date(), pair.first, pair.second, this.uploaded.getTitle(), null, 0L, this.parentListener.userId, this.parentListener.albumName, this.parentListener.albumName, null);
                    } else {
                        String logTag = FilterUploadActivity.TAG;
                    }
                    if (post != null) {
                        this.parentListener.dataHub.sharePostQueue.enqueue(post);
                    }
                }
            }
        }
        // Location is queued only when the upload carried a LocationInfo. Its latitude, longitude
        // and both ids are passed along with the constant 16.
        if (this.parentListener.locationInfo != null) {
            PhotoLocationData photoLocationData;
            if (this.pendingUpload != null) {
                photoLocationData = new PhotoLocationData(new Date(), null, this.pendingUpload.getFileUri(), this.pendingUpload.getTimestamp(), this.parentListener.locationInfo.getLatitude(), this.parentListener.locationInfo.getLongitude(), 16, this.parentListener.locationInfo.getSecondaryId(), this.parentListener.locationInfo.getId());
            } else if (this.uploaded != null) {
                photoLocationData = new PhotoLocationData(new Date(), this.uploaded.getTitle(), null, 0L, this.parentListener.locationInfo.getLatitude(), this.parentListener.locationInfo.getLongitude(), 16, this.parentListener.locationInfo.getSecondaryId(), this.parentListener.locationInfo.getId());
            } else {
                photoLocationData = null;
            }
            if (photoLocationData != null) {
                this.parentListener.dataHub.pendingOperationQueue.enqueue(photoLocationData);
            }
        }
    }
}
