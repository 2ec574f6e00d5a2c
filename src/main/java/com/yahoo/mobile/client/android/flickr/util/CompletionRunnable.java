package com.yahoo.mobile.client.android.flickr.util;

// Helper class for invoking the probe's onComplete() on the UI thread.
final class CompletionRunnable implements Runnable {
    private ProgressListener listener;

    CompletionRunnable(FindFriendsCard outer, ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onComplete();
    }
}
