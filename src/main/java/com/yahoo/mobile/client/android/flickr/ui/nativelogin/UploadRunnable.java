/*
 * Wraps UploadUserIconService.uploadIcon() in a Runnable so it runs on whichever thread executes
 * it, using the service fixed at construction.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

/**
 * Uploads the new buddy icon off the main thread.
 */
final class UploadRunnable implements Runnable {
    private final UploadUserIconService service;

    UploadRunnable(UploadUserIconService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.uploadIcon();
    }
}
