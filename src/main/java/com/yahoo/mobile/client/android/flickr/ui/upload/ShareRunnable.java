/*
 * Starts the given share task manager on whichever thread runs this runnable, so the manager's
 * start work stays off the caller's thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.task.manager.ShareTaskManager;

/**
 * Shares the photos of a fully uploaded queue to the services chosen for it, off the main thread.
 */
final class ShareRunnable implements Runnable {
    private final MultipleUploadService.CacheData cacheData;
    private final ShareTaskManager taskManager;

    ShareRunnable(MultipleUploadService.CacheData cacheData, ShareTaskManager taskManager) {
        this.cacheData = cacheData;
        this.taskManager = taskManager;
    }

    @Override
    public void run() {
        taskManager.start();
    }
}
