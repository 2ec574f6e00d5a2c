/*
 * Base class with an empty body for every upload event, so a listener overrides only the events it
 * needs. Instances are registered and removed through UploadService.addListener and
 * removeListener.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public abstract class UploadListenerAdapter {
    public void onWifiLockChanged(boolean useWifiLock) {
    }

    public void onUploadStarted(PendingUpload pendingUpload, UploadCounts state) {
    }

    /**
     * Carries the file size and bytes uploaded alongside the result and the current UploadCounts.
     */
    public void onUploadComplete(PendingUpload pendingUpload, Uploaded uploaded, UploadResult uploadResult, long filesize,
            long bytesUploaded, UploadCounts state) {
    }

    public void onUploadError(PendingUpload pendingUpload, UploadResult uploadResult) {
    }

    public void onUploadQueued(PendingUpload pendingUpload, UploadCounts state) {
    }

    public void onUploadDelayed(PendingUpload upload, UploadCounts state) {
    }

    public void onAutoUploadChanged(boolean isAutoUpload) {
    }

    public void onDone() {
    }

    public void onAutoUploadsStatus(boolean isReady, String status, UploadResult result) {
    }

    /**
     * Takes the same four flags as UploadService.setAutoUploader.
     */
    public void onSettingsChanged(boolean useAutoUploader, boolean backfill, boolean abortPending,
            boolean resetTracking) {
    }

    public void onResume() {
    }

    public void onCellularChanged(final boolean useCellular) {
    }

    public void onUploadsCleared() {
    }

    public void onStop() {
    }
}
