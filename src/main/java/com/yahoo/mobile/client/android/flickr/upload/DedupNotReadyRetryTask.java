/*
 * Runs the duplicate check again after a NOT_READY result, with the attempt raised by one.
 * scheduleDedup doubles the passed delay, up to 30 seconds.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DedupNotReadyRetryTask implements Runnable {
    private DedupResultTask task;

    DedupNotReadyRetryTask(DedupResultTask t) {
        task = t;
    }

    @Override
    public final void run() {
        task.callback.uploader.scheduleDedup(task.callback.attempt + 1,
                task.callback.delayMillis);
    }
}
