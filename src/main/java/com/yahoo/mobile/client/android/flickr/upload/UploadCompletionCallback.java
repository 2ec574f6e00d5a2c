/*
 * Finishes an upload according to its final status, inside a database operation. The status is
 * first combined with the record's cancelled flag. Each case then decides whether the upload
 * leaves pendingUploads and is marked uploaded or removed from the database, stays paused, waits
 * for a file reread, or is marked completed for a delayed retry. Removing cases schedule
 * processing at once and send onUploadComplete with fresh counts. Paused cases send onUploadError,
 * and DELAY_RETRY sends onUploadDelayed.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.io.File;

final class UploadCompletionCallback implements DatabaseOperation {
    final PendingUpload upload;
    private String message;
    final UploadServiceImpl manager;
    private UploadResult status;

    UploadCompletionCallback(UploadServiceImpl uploadManager, PendingUpload pendingUpload, UploadResult uploadResult, String message2) {
        this.manager = uploadManager;
        this.upload = pendingUpload;
        this.status = uploadResult;
        this.message = message2;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        UploadResult status2;
        UploadRecord state = this.manager.pendingUploads.get(this.upload);
        // An upload that was already removed only schedules processing with no delay; listeners
        // hear nothing.
        if (state == null) {
            this.manager.scheduleProcessing(0);
            return;
        }
        // Progress is refreshed before any case reads lengthBytes and completedBytes for the
        // listeners.
        state.refreshProgress();
        // a cancelled upload reports CANCELLED unless it already succeeded
        if (this.status == UploadResult.SUCCESS || !state.cancelled) {
            status2 = this.status;
        } else {
            status2 = UploadResult.CANCELLED;
        }
        // For example, QUOTA on a cancelled record is handled as CANCELLED, but SUCCESS on a
        // cancelled record stays SUCCESS.
        switch (status2) {
            case SUCCESS: {
                if (this.upload.isBackfill()) {
                    new StringBuilder("Completed buddy-icon upload: ").append(this.upload.getFileUri()).append(" - ").append(this.message);
                } else {
                    new StringBuilder("Completed upload: ").append(this.upload.getFileUri()).append(" - ").append(this.message);
                }
                // The entry leaves pendingUploads and markUploaded stores it with the message,
                // which in the ticket path is the photo id. Without a database, listeners receive
                // a null Uploaded.
                this.manager.pendingUploads.remove(this.upload);
                Uploaded uploaded = database == null ? null : database.markUploaded(this.upload, this.message);
                // Processing is scheduled and counts are built only after the removal and
                // markUploaded, so both work from the updated state.
                this.manager.scheduleProcessing(0);
                UploadCounts counts = UploadServiceImpl.buildCounts(this.manager, database);
                for (UploadListenerAdapter o : this.manager.listeners) {
                    o.onUploadComplete(this.upload, uploaded, status2, state.lengthBytes, state.completedBytes, counts);
                }
                return;
            }
            case CANCELLED:
            case INVALID_TICKET:
            // These three statuses end the upload like success, but markUploaded gets a null
            // message, so no photo id is stored. Listeners still receive the actual status.
            case DUPLICATE_PHOTO: {
                if (status2 == UploadResult.CANCELLED) {
                    new StringBuilder("Upload cancelled: ").append(this.upload.getFileUri());
                } else if (status2 == UploadResult.DUPLICATE_PHOTO) {
                    new StringBuilder("Duplicate photo upload: ").append(this.upload.getFileUri());
                } else if (status2 == UploadResult.INVALID_TICKET) {
                    new StringBuilder("Invalid ticket for upload: ").append(this.upload.getFileUri());
                }
                this.manager.pendingUploads.remove(this.upload);
                Uploaded uploaded = database == null ? null : database.markUploaded(this.upload, null);
                this.manager.scheduleProcessing(0);
                UploadCounts counts = UploadServiceImpl.buildCounts(this.manager, database);
                for (UploadListenerAdapter o : this.manager.listeners) {
                    o.onUploadComplete(this.upload, uploaded, status2, state.lengthBytes, state.completedBytes, counts);
                }
                return;
            }
            case FILE_READ_ERROR:
                new StringBuilder("Error reading the image for: ").append(this.upload.getFileUri());
                // retryCount 0, 1 and 2 each increment the count and schedule another attempt. The
                // fourth error, seen with retryCount 3, removes the upload, marks it uploaded and
                // reports FILE_READ_ERROR.
                if (state.retryCount >= 3) {
                    this.manager.pendingUploads.remove(this.upload);
                    Uploaded uploaded2 = database == null ? null : database.markUploaded(this.upload, null);
                    this.manager.scheduleProcessing(0);
                    UploadCounts uploadCounts = UploadServiceImpl.buildCounts(this.manager, database);
                    for (UploadListenerAdapter o2 : this.manager.listeners) {
                        o2.onUploadComplete(this.upload, uploaded2, status2, state.lengthBytes, state.completedBytes, uploadCounts);
                    }
                    return;
                }
                // The record stays in pendingUploads while it waits, and listeners hear nothing
                // until the retries run out.
                state.retryCount += 1;
                // try reading the file again in a minute
                this.manager.workHandler.postDelayed(new DelayedCompletionRunnable(this), 60000);
                return;
            case INVALID_PHOTO:
                new StringBuilder("Invalid photo for: ").append(this.upload.getFileUri());
                // An invalid photo is dropped from memory and from the pending table instead of
                // being marked uploaded, and listeners receive a null Uploaded.
                this.manager.pendingUploads.remove(this.upload);
                if (database != null) {
                    database.removePendingUpload(this.upload);
                }
                this.manager.scheduleProcessing(0);
                UploadCounts uploadCounts2 = UploadServiceImpl.buildCounts(this.manager, database);
                for (UploadListenerAdapter o3 : this.manager.listeners) {
                    PendingUpload pendingUpload = this.upload;
                    long j = state.lengthBytes;
                    o3.onUploadComplete(pendingUpload, (Uploaded) null, status2, j, state.completedBytes, uploadCounts2);
                }
                return;
            case NO_NETWORK:
                new StringBuilder("Lost network for: ").append(this.upload.getFileUri());
                // NO_NETWORK, QUOTA and AUTH_ERROR keep the record queued but paused, so delayed
                // retries skip it; listeners get onUploadError instead of a completion.
                state.paused = true;
                for (UploadListenerAdapter o4 : this.manager.listeners) {
                    o4.onUploadError(this.upload, status2);
                }
                return;
            case QUOTA:
                new StringBuilder("User exceeded their storage quota: ").append(this.upload.getFileUri());
                state.paused = true;
                for (UploadListenerAdapter o5 : this.manager.listeners) {
                    o5.onUploadError(this.upload, status2);
                }
                return;
            case CLIENT_ERROR:
                new StringBuilder("Client error: ").append(this.upload.getFileUri());
                // CLIENT_ERROR branches on state.ticket, which is used as a file path. With no
                // ticket nothing happens, not even listener calls. An existing file pauses the
                // upload like a network error, and a missing file drops the upload and reports it
                // as INVALID_PHOTO.
                if (state.ticket == null) {
                    return;
                } else if (new File(state.ticket).exists()) {
                    state.paused = true;
                    for (UploadListenerAdapter o7 : this.manager.listeners) {
                        o7.onUploadError(this.upload, status2);
                    }
                    return;
                } else {
                    this.manager.pendingUploads.remove(this.upload);
                    if (database != null) {
                        database.removePendingUpload(this.upload);
                    }
                    this.manager.scheduleProcessing(0);
                    UploadCounts uploadCounts4 = UploadServiceImpl.buildCounts(this.manager, database);
                    for (UploadListenerAdapter o8 : this.manager.listeners) {
                        PendingUpload pendingUpload3 = this.upload;
                        long j = state.lengthBytes;
                        // Listeners see INVALID_PHOTO here, not CLIENT_ERROR, the same as in the
                        // invalid photo case above.
                        o8.onUploadComplete(pendingUpload3, (Uploaded) null, UploadResult.INVALID_PHOTO, j, state.completedBytes, uploadCounts4);
                    }
                    return;
                }
            case AUTH_ERROR:
                new StringBuilder("Auth error: ").append(this.upload.getFileUri());
                state.paused = true;
                for (UploadListenerAdapter o9 : this.manager.listeners) {
                    o9.onUploadError(this.upload, status2);
                }
                return;
            case DELAY_RETRY:
                new StringBuilder("Pausing upload: ").append(this.upload.getFileUri());
                // Setting completed marks the record as waiting. The RetryCallback or
                // ResumeCallback scheduled from the same result checks this flag and clears it
                // before restarting.
                state.completed = true;
                UploadCounts uploadCounts5 = UploadServiceImpl.buildCounts(this.manager, database);
                for (UploadListenerAdapter o10 : this.manager.listeners) {
                    o10.onUploadDelayed(this.upload, uploadCounts5);
                }
                return;
            // Any other status leaves the record and listeners untouched.
            default:
        }
    }
}
