/*
 * Runnable that carries one adapter and one change flag. When run, it calls onCommit on each
 * observer with that adapter and that flag, in the order of the observers list.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;

import java.util.ArrayList;

/**
 * Posted by {@link BaseLazyAdapter#postChange(boolean)}: delivers a state change to every
 * observer of the adapter through {@link EditorCallback#onCommit}.
 */
final class ChangeRunnable implements Runnable {
    private BaseLazyAdapter adapter;
    private boolean stateChanged;

    ChangeRunnable(BaseLazyAdapter a, boolean stateChanged) {
        this.adapter = a;
        this.stateChanged = stateChanged;
    }

    @Override
    public final void run() {
        // A copy, so an observer may add or remove observers from inside onCommit.
        for (EditorCallback observer : new ArrayList<EditorCallback>(adapter.observers)) {
            // The flag is the value captured when the change was posted; it is not read again at
            // run time.
            observer.onCommit(adapter, stateChanged);
        }
    }
}
