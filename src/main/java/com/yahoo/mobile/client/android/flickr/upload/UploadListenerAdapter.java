package com.yahoo.mobile.client.android.flickr.upload;

/**
 * All methods are empty, so a subclass overrides only the events it needs.
 */
public abstract class UploadListenerAdapter {
    public void onPauseChanged(boolean isPaused) {
    }

    public void onUploadStarted(PendingUpload pendingUpload, UploadCounts state) {
    }

    public void onUploadComplete(PendingUpload pendingUpload, Uploaded uploaded, UploadResult uploadResult, long filesize,
            long bytesUploaded, UploadCounts state) {
    }

    public void onUploadError(PendingUpload pendingUpload, UploadResult uploadResult) {
    }

    public void onUploadQueued(PendingUpload pendingUpload, UploadCounts state) {
    }

    public void onUploadCancelled(PendingUpload upload, UploadCounts state) {
    }

    public void onAutoUploadChanged(boolean isAutoUpload) {
    }

    public void onDone() {
    }

    public void onTicketResult(boolean success, String ticketId, UploadResult result) {
    }

    public void onConnectionChanged(boolean wifiConnected, boolean mobileConnected, boolean backgroundEnabled,
            boolean mobileAutoUpload) {
    }

    public void onResume() {
    }

    public void onBackgroundChanged(final boolean enabled) {
    }

    public void onReady() {
    }

    public void onStop() {
    }
}
