/*
 * A runnable posted once per preference-queue listener after stored entries load; it holds the
 * list and the listener, and its loop body is empty.
 */
package com.yahoo.mobile.client.android.flickr.cache;


import java.util.List;

final class NotifyShareAllTask implements Runnable {
    private List requests;
    private PreferenceUpdateQueueListener listener;

    NotifyShareAllTask(FetchShareTask task, List requests, PreferenceUpdateQueueListener listener) {
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public final void run() {
        for (Object entry : requests) {
        }
    }
}
