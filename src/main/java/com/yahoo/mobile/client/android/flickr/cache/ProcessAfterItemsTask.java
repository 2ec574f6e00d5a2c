/*
 * Posted by LoadedItemsTask after it marks the photo queue READY, so this processQueue call can
 * send the first loaded entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessAfterItemsTask implements Runnable {
    private LoadedItemsTask task;

    ProcessAfterItemsTask(final LoadedItemsTask loadedItemsTask) {
        this.task = loadedItemsTask;
    }

    @Override
    public final void run() {
        this.task.callback.manager.processQueue();
    }
}
