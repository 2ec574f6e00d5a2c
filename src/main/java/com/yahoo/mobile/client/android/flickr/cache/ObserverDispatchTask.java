/*
 * Holds the snapshot of the preference queue taken by QueueMergeTask and one listener to receive
 * it; run walks the snapshot without acting on its entries.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class ObserverDispatchTask implements Runnable {
    private List items;
    private PrefsChangeListener observer;
    ObserverDispatchTask(QueueMergeTask task, List items, PrefsChangeListener observer) {
        this.items = items;
        this.observer = observer;
    }

    public final void run() {
        for (Object setting : this.items) {
        }
    }
}
