/*
 * BaseLazyAdapter.tryEdit posts this when a re-added observer's saved empty flag differs. run
 * delivers onCommit on the handler's thread and reads isEmpty at run time, not at post time.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

/**
 * Used internally to wrap invocation of {@link EditorCallback#onCommit}.
 */
final class NotifyRunnable implements Runnable {
    private BaseLazyAdapter adapter;
    private EditorCallback observer;

    NotifyRunnable(BaseLazyAdapter a, EditorCallback o) {
        this.adapter = a;
        this.observer = o;
    }

    @Override
    public final void run() {
        observer.onCommit(adapter, adapter.isEmpty());
    }
}
