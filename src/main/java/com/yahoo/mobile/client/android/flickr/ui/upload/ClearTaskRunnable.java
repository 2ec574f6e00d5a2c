/*
 * Removes one download's tag from DownloadService.tasks and lets the service stop if it is idle.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * A download was cleared: it leaves the service's task map, and the service stops when it was the
 * last one.
 */
final class ClearTaskRunnable implements Runnable {
    private final DownloadService service;
    private final String tag;

    ClearTaskRunnable(DownloadService service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A null task map skips both steps; a tag that is not in the map still leads to the idle
        // check.
        if (service.tasks != null) {
            service.tasks.remove(tag);
            service.stopIfIdle();
        }
    }
}
