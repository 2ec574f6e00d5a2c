package com.yahoo.mobile.client.android.flickr.cache;

import com.crashlytics.android.proto.bt;

/**
 * Carries the entry and its result code to one listener; run has an empty body.
 */
final class PendingTask implements Runnable {
    private UserPreferenceEntry entry;
    private bt listener;
    private int resultCode;

    PendingTask(ShareQueue queue, bt altListener, UserPreferenceEntry entry, int errorCode) {
        this.listener = altListener;
        this.entry = entry;
        this.resultCode = errorCode;
    }

    @Override
    public final void run() {
    }
}
