package com.yahoo.mobile.client.android.flickr.upload;

final class DedupRetryTask implements Runnable {
    private DedupResultTask task;

    DedupRetryTask(DedupResultTask t) {
        task = t;
    }

    @Override
    public final void run() {
        // Increments the attempt, and the delay doubles in scheduleDedup().
        task.callback.uploader.scheduleDedup(task.callback.attempt + 1,
                task.callback.delayMillis);
    }
}
