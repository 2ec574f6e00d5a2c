/*
 * Built by LoadedListTask, one per profile listener, holding that listener and a shallow copy of
 * the profile queue taken right after the persisted entries were merged.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class NotifyItemsTask
        implements Runnable {
    private List snapshot;
    private ProfileListener listener;

    NotifyItemsTask(final LoadedListTask loadedListTask,
                    final List list,
                    final ProfileListener profileListener) {
        this.snapshot = list;
        this.listener = profileListener;
    }

    @Override
    public final void run() {
        for (final Object item : this.snapshot) {
        }
    }
}
