/*
 * Fills pendingUploads from the database up to getUploadConstraints().count. It looks for manual
 * uploads first, and falls back to automatic ones only when recheck and flags.active are set. Each
 * new upload gets a record, listeners get onUploadStarted with fresh counts, and the file check
 * chain starts (FileCheckCallback, then DispatchUploadCallback). It returns early with a null
 * database or a full map.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.Iterator;
import java.util.List;

final class StartUploadsCallback implements DatabaseOperation {

    private StartUploadsTask task;
    private boolean recheck;

    StartUploadsCallback(StartUploadsTask task, boolean recheck) {
        this.task = task;
        this.recheck = recheck;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        List<PendingUpload> oldPhotos;
        if (database == null) {
            return;
        }

        UploadFlags flags = this.task.manager.getUploadConstraints();
        // For example, with count 3 and three active records, nothing is queried.
        if (this.task.manager.pendingUploads.size() >= flags.count) {
            return;
        }

        // The first query passes false as the last argument. When it finds nothing, a one-row
        // query with true is tried instead.
        List<PendingUpload> manual = database.listPendingUploads(false, null, flags.count, true, false);

        if (manual.size() <= 0) {
            manual = database.listPendingUploads(false, null, 1, true, true);
            if (manual.size() > 0) {
                // When the fallback query finds a row, records that are geotagged, video and
                // completed are removed from the map, which lowers the size checked in the loop
                // below.
                Iterator<?> pending = this.task.manager.pendingUploads.values().iterator();

                while (pending.hasNext()) {
                    UploadRecord record = (UploadRecord) pending.next();
                    PendingUpload photo = record.upload;
                    if (photo.isGeotagged()) {
                        String mimeType = photo.getUserId() == null ? null : photo.getUserId().toLowerCase();
                        boolean videoUpload = mimeType != null && mimeType.startsWith("video/");
                        if (videoUpload && record.completed) {
                            pending.remove();
                        }
                    }
                }
            } else {
                // Null means no manual upload was found, which allows the automatic fallback
                // below.
                manual = null;
            }
        }

        // Fall back to automatic uploads only when no manual upload is waiting
        if (manual == null && flags.active && recheck) {
            oldPhotos = database.listPendingUploads(true, null, flags.count, true, false);
            if (oldPhotos.size() <= 0) {
                oldPhotos = database.listPendingUploads(true, null, 1, true, true);
                if (oldPhotos.size() <= 0) {
                    // If both automatic queries are empty, this takes manual, which is null on
                    // this path, so nothing starts.
                    oldPhotos = manual;
                }
            }
        } else {
            oldPhotos = manual;
        }

        if (oldPhotos != null) {
            for (PendingUpload upload : oldPhotos) {
                // The limit is checked before each upload, and uploads already in the map are
                // skipped.
                if (this.task.manager.pendingUploads.size() >= flags.count) {
                    return;
                } else if (this.task.manager.pendingUploads.containsKey(upload)) {
                    continue;
                }

                // The record is inserted before the tally, so the counts sent to listeners include
                // this upload.
                this.task.manager.pendingUploads.put(upload, new UploadRecord(this.task.manager, upload));
                new StringBuilder("Starting upload for: ").append(upload.getFileUri());
                int manualPhotos = 0;
                int manualVideos = 0;
                int autoPhotos = 0;
                int autoVideos = 0;
                if (database != null) {
                    manualPhotos = database.getManualCount();
                    autoPhotos = database.getAutoCount();
                    manualVideos = database.getManualVideoCount();
                    autoVideos = database.getAutoVideoCount();
                }

                int photos = 0;
                int videos = 0;
                int geotaggedPhotos = 0;
                int geotaggedVideos = 0;

                boolean videoUpload;
                Iterator<UploadRecord> allUps = this.task.manager.pendingUploads.values().iterator();

                // Same tally as on cancel. Only non-paused records are counted, split by geotagged
                // flag and by a lowercased "video/" prefix.
                while (allUps.hasNext()) {
                    UploadRecord value = allUps.next();
                    if (!value.paused) {
                        videoUpload = value.upload.getUserId() == null ? false : value.upload.getUserId().toLowerCase
                                ().startsWith("video/");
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

                UploadCounts counts = new UploadCounts(manualPhotos, autoPhotos, photos, geotaggedPhotos, manualVideos, autoVideos,
                        videos, geotaggedVideos);


                for (UploadListenerAdapter listener : this.task.manager.listeners) {
                    listener.onUploadStarted(upload, counts);
                }

                // Starts the readiness check with attempt 0; its callback decides whether the
                // upload is dispatched.
                this.task.manager.fileStore.onFileReady(upload.getFileUri(), 0L, new FileCheckCallback(this.task
                        .manager, upload, 0));
            }
        }
    }
}
