/*
 * A runnable that ShareCompletedCallback posts once per listener, holding that listener, the
 * finished post and its error code; its run method has an empty body.
 */
package com.yahoo.mobile.client.android.flickr.cache;


final class NotifyShareResultTask implements Runnable {
    private SharePostListener listener;
    private SharePost post;
    private int resultCode;

    NotifyShareResultTask(ShareCompletedCallback callback, SharePostListener listener, SharePost post, int errorCode) {
        this.listener = listener;
        this.post = post;
        this.resultCode = errorCode;
    }

    @Override
    public final void run() {
    }
}
