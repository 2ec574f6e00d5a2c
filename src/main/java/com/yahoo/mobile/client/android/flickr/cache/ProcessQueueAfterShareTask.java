/*
 * Posted by ShareCompletedCallback as its last step, it resumes share-post processing after the
 * finished entry is removed and notices are scheduled.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessQueueAfterShareTask implements Runnable {
    private ShareCompletedCallback callback;

    ProcessQueueAfterShareTask(ShareCompletedCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.queue.processQueue();
    }
}
