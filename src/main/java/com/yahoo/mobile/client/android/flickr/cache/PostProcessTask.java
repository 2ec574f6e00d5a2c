/*
 * Defers a share-post queue processing pass to the handler thread this runnable is posted to.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PostProcessTask implements Runnable {
    private SharePostQueue queue;

    PostProcessTask(SharePostQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        queue.processQueue();
    }
}
