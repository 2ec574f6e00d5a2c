package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/**
 * Carries the listener and the new request; run has an empty body.
 */
final class NotifyShareTask implements Runnable {
    private bt listener;
    private ShareRequest request;

    NotifyShareTask(ShareQueue queue, bt altListener, ShareRequest request) {
        this.listener = altListener;
        this.request = request;
    }

    @Override
    public final void run() {
    }
}
