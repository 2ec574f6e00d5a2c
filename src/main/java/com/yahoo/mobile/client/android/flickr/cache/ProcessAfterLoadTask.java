/*
 * Posted by LoadedListTask after it marks the profile queue READY, so processQueue can send the
 * first merged change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessAfterLoadTask implements Runnable {
    private LoadedListTask task;

    ProcessAfterLoadTask(final LoadedListTask loadedListTask) {
        this.task = loadedListTask;
    }

    @Override
    public final void run() {
        this.task.callback.manager.processQueue();
    }
}
