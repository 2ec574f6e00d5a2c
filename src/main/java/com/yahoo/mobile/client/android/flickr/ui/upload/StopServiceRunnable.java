/*
 * Does nothing while tasks remain or once the executor is gone. Otherwise it shuts the executor
 * down, clears the field so a later run does nothing, and stops the service.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * Stops the download service once no download is left.
 */
final class StopServiceRunnable implements Runnable {
    private final DownloadService service;

    StopServiceRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.executor != null && service.tasks.isEmpty()) {
            service.executor.shutdown();
            service.executor = null;
            service.stopSelf();
        }
    }
}
