/*
 * Acts on an image step result inside a database operation. A cancelled upload completes as
 * CANCELLED. Success stores the file URI as the ticket and moves on to processImage. Any other
 * status completes the upload, and DELAY_RETRY also schedules a ResumeCallback.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class ImageResultCallback implements DatabaseOperation {
    private UploadResult status;
    final ImageCallback imageCallback;
    /**
     * Holds the delay value given to the constructor; it is used only as the executeDelayed delay.
     */
    private int attempt;
    private Uri uri;

    ImageResultCallback(ImageCallback imageCallback, UploadResult uploadResult, Uri uri, int delay) {
        this.imageCallback = imageCallback;
        this.status = uploadResult;
        this.uri = uri;
        this.attempt = delay;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        UploadRecord state = this.imageCallback.manager.pendingUploads.get(this.imageCallback.upload);
        if (state != null) {
            if (state.cancelled) {
                UploadServiceImpl.completeUpload(this.imageCallback.manager, this.imageCallback.upload, UploadResult.CANCELLED, null);
            } else if (this.status == UploadResult.SUCCESS) {
                if (database != null) {
                    database.setTicket(this.imageCallback.upload, this.uri.toString());
                }
                UploadServiceImpl.processImage(this.imageCallback.manager, state, this.uri, this.imageCallback.attempt);
            } else {
                if (this.status == UploadResult.DELAY_RETRY) {
                    // Completing with DELAY_RETRY marks the record completed, and the later
                    // ResumeCallback checks that flag before restarting.
                    this.imageCallback.manager.uploadDatabase.executeDelayed(this.attempt, new ResumeCallback(this, state));
                }
                UploadServiceImpl.completeUpload(this.imageCallback.manager, this.imageCallback.upload, this.status, null);
            }
        }
    }
}
