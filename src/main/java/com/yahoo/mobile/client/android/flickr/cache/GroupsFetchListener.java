/*
 * Reads all pending safe-search preference changes from the database and posts them, through
 * GroupsDeliverTask, to the callback via the queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class GroupsFetchListener implements DatabaseCallback {
    final ListResultListener callback;
    private PrefsChangeQueue owner;
    GroupsFetchListener(PrefsChangeQueue owner, ListResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void onReady(PendingDatabase db) {
        // A missing database gives a null list rather than skipping delivery.
        List recallResultWrapperList = db == null ? null : db.prefsSafeSearch.getAll();
        this.owner.handler.post(new GroupsDeliverTask(this, recallResultWrapperList));
    }
}
