/*
 * Passes the list loaded by TagsFetchListener, which may be null, to that listener's callback when
 * the handler runs it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class TagsDeliverTask implements Runnable {
    private List tags;
    private TagsFetchListener parent;
    TagsDeliverTask(TagsFetchListener listener, List tags) {
        this.parent = listener;
        this.tags = tags;
    }

    public final void run() {
        this.parent.callback.onListLoaded(this.tags);
    }
}
