/*
 * Starts the upload of every batch item still marked pending, then reports one manual-upload
 * analytics event for the whole batch. Local or public items are first copied through the camera
 * manager, and their upload starts in UploadCallback once the copy is written. Other items are
 * uploaded directly from their URI and thumbnail URI. Every item in the batch shares one upload
 * time in seconds, the default search visibility and the server-default safety level.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.analytics.UploadAnalytics;
import com.yahoo.mobile.client.share.util.StringUtils;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadMedia;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSafety;
import com.yahoo.mobile.client.android.share.flickr.Flickr.UploadSearchVisibility;

import java.util.Iterator;

final class UploadBatchRunnable implements Runnable {
    final UploadResultListener listener;

    UploadBatchRunnable(UploadResultListener uploadResultListener) {
        this.listener = uploadResultListener;
    }

    @Override
    public final void run() {
        int tagCount = this.listener.uploadTask.tags == null ? 0 : this.listener.uploadTask.tags.length;
        Flickr.UploadSearchVisibility visibility = Flickr.UploadSearchVisibility.DEFAULT;
        Flickr.UploadSafety safety = Flickr.UploadSafety.SERVER_DEFAULT;
        // Seconds since the epoch cast to int, computed once and shared by the whole batch.
        int currentTimeMillis = (int) (System.currentTimeMillis() / 1000L);
        boolean shared = false;
        int index = 0;
        boolean photos = false;
        boolean videos = false;
        Iterator it = this.listener.uploadTask.items.iterator();
        while (it.hasNext()) {
            MediaItem mediaItem = (MediaItem) it.next();
            if (mediaItem.pending) {
                Uri uri = mediaItem.uri;
                Uri uri2 = mediaItem.thumbnailUri;
                // The size field multiplied by 1,000,000 is passed as the timestamp, the same
                // scale used when the batch was sent to the resolver.
                long timestampNs = mediaItem.size * 1000000L;
                // dateTaken divided by 1000, and later truncated to int for the upload call.
                long dateTakenSec = mediaItem.dateTaken / 1000L;
                // Becomes true once an account id is set. The id is the same for every item, so
                // this flag is effectively per batch.
                shared |= !StringUtils.isEmpty(this.listener.uploadTask.accountId);
                String str = mediaItem.mimeType;
                boolean isLocal = mediaItem.isLocal;
                // first is true for the first pending item only, because index counts pending
                // items, not all items.
                boolean first = index == 0;
                index++;
                Flickr.UploadMedia media;
                if (mediaItem.isImage()) {
                    media = Flickr.UploadMedia.PHOTO;
                } else {
                    media = Flickr.UploadMedia.OTHER;
                }
                if (str.startsWith("image/")) {
                    photos = true;
                } else if (str.startsWith("video/")) {
                    videos = true;
                } else if (str.startsWith("*/")) {
                    photos = true;
                    videos = true;
                }
                // copyFirst is passed to the upload as the same boolean in both branches.
                boolean copyFirst = isLocal || mediaItem.isPublic;
                if (copyFirst) {
                    // The upload starts from the copy once it has been written
                    this.listener.uploadTask.activity.cameraManager.saveVideo(mediaItem.uri, mediaItem.mimeType, mediaItem.size, new UploadCallback(this, safety, media, visibility, str, dateTakenSec, currentTimeMillis, copyFirst, first));
                } else {
                    // The direct upload calls getLastPathSegment on the thumbnail URI, so this
                    // path needs a non-null thumbnail URI.
                    FilterUploadActivity.uploadMedia(this.listener.uploadTask.activity, this.listener.uploadTask.uploadService, uri, uri2, timestampNs, uri2.getLastPathSegment(), this.listener.uploadTask.accountId, this.listener.uploadTask.title, this.listener.uploadTask.description, safety, media, visibility, this.listener.uploadTask.flags, str, (int) dateTakenSec, currentTimeMillis, this.listener.uploadTask.handler, this.listener.uploadTask.tags, this.listener.uploadTask.dataHub, copyFirst, first, this.listener.uploadTask.pendingList, this.listener.uploadTask.locationInfo, this.listener.uploadTask.mediaSource);
                }
            }
        }
        // Set to 1 if any tag starts with the new-album prefix, otherwise 0.
        int hasNewAlbum = 0;
        if (this.listener.uploadTask.tags != null) {
            for (String str2 : this.listener.uploadTask.tags) {
                if (str2.startsWith("new_album_prefix_")) {
                    hasNewAlbum = 1;
                    break;
                }
            }
        }
        // The reported count is items.size(), the whole list including items that were not
        // pending.
        UploadAnalytics.reportManualUpload(this.listener.uploadTask.items.size(), shared, this.listener.uploadTask.statsInfo.hasLocation, false, this.listener.uploadTask.statsInfo.shareCount, this.listener.uploadTask.statsInfo.shareServiceType, hasNewAlbum, tagCount, this.listener.uploadTask.flags, photos, videos, false, this.listener.uploadTask.statsInfo.hasMentions);
    }
}
