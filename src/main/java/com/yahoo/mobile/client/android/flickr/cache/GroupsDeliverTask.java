/*
 * Hands the list loaded by GroupsFetchListener, which may be null, to that listener's callback
 * when the queue's handler runs it.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class GroupsDeliverTask implements Runnable {
    private List groups;
    private GroupsFetchListener parent;
    GroupsDeliverTask(GroupsFetchListener listener, List groups) {
        this.parent = listener;
        this.groups = groups;
    }

    public final void run() {
        this.parent.callback.onListLoaded(this.groups);
    }
}
