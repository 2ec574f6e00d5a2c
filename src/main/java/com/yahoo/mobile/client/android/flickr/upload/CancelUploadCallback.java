/*
 * Cancels one upload. It stops and forgets the in-memory record, marks the upload in the database
 * via markUploaded with a null second argument, recomputes the queue counts and reports the upload
 * as CANCELLED to every listener. onOpen receives the opened database or null. With null, every
 * database step is skipped, the Uploaded passed on stays null and the four database counts stay
 * zero. The record is removed before the tally, so the cancelled upload is never counted as
 * running.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.Iterator;

final class CancelUploadCallback implements DatabaseOperation {

    private UploadServiceImpl manager;
    private PendingUpload upload;

    CancelUploadCallback(UploadServiceImpl manager, PendingUpload upload) {
        this.manager = manager;
        this.upload = upload;
    }

    @Override
    public final void onOpen(UploadDatabase db) {
        UploadCounts counts;
        int manualPhotos;
        int manualVideos;
        int autoPhotos;
        int autoVideos;
        int photos;
        int videos;
        int geotaggedPhotos;
        int geotaggedVideos;
        // Null when the upload has no entry in pendingUploads, for example when it is only waiting
        // in the database; then only the database and listener steps run.
        UploadRecord record = this.manager.pendingUploads.get(this.upload);

        if (record != null) {
            // Only a record that is not paused gets cancel(). A paused record is still removed
            // from the map below.
            if (!record.paused) {
                record.cancel();
            }

            this.manager.pendingUploads.remove(this.upload);
        }

        Uploaded uploaded = null;

        if (db != null) {
            new StringBuilder("Cancelling waiting upload: ").append(this.upload.getFileUri()).append(", db ID: ").append
                    (this.upload.getUploadId());
            // The Uploaded returned here is what listeners receive in onUploadComplete.
            uploaded = db.markUploaded(this.upload, null);
        }

        manualPhotos = 0;
        manualVideos = 0;
        autoPhotos = 0;
        autoVideos = 0;
        photos = 0;
        videos = 0;
        geotaggedPhotos = 0;
        geotaggedVideos = 0;

        if (db != null) {
            manualPhotos = db.getManualCount();
            autoPhotos = db.getAutoCount();
            manualVideos = db.getManualVideoCount();
            autoVideos = db.getAutoVideoCount();
        }

        boolean videoUpload;
        Iterator<UploadRecord> upload = this.manager.pendingUploads.values().iterator();

        // Tally of the remaining non-paused records. For example, one geotagged record whose
        // lowercased getUserId starts with "video/" and one non-geotagged record with any other
        // value give geotaggedVideos=1 and photos=1. A null getUserId counts as not video.
        while (upload.hasNext()) {
            UploadRecord value = upload.next();
            if (!value.paused) {
                videoUpload = value.upload.getUserId() == null ? false : value.upload.getUserId().toLowerCase()
                        .startsWith("video/");
                if (value.upload.isGeotagged()) {
                    if (videoUpload) {
                        geotaggedVideos++;
                    } else {
                        geotaggedPhotos++;
                    }
                } else if (videoUpload) {
                    videos++;
                } else {
                    photos++;
                }
            }
        }

        counts = new UploadCounts(manualPhotos, autoPhotos, photos, geotaggedPhotos, manualVideos, autoVideos,
                videos, geotaggedVideos);

        for (UploadListenerAdapter listener : this.manager.listeners) {
            // Both progress values are reported as 0L for a cancellation.
            listener.onUploadComplete(this.upload, uploaded, UploadResult.CANCELLED, 0L, 0L, counts);
        }
    }
}
