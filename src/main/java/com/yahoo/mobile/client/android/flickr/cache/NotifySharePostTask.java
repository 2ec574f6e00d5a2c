/*
 * Pairs a share-post listener with one new post for delivery by runnable; the queue argument is
 * not stored.
 */
package com.yahoo.mobile.client.android.flickr.cache;


/**
 * Carries the listener and the new post; run has an empty body, so listeners see nothing yet.
 */
final class NotifySharePostTask implements Runnable {
    private SharePostListener listener;
    private SharePost post;

    NotifySharePostTask(SharePostQueue queue, SharePostListener listener, SharePost post) {
        this.listener = listener;
        this.post = post;
    }

    @Override
    public final void run() {
    }
}
