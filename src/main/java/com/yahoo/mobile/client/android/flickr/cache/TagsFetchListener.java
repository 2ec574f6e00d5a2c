/*
 * Reads every pending geo-permission preference change from the database and posts it, through
 * TagsDeliverTask, to the callback via the queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class TagsFetchListener implements DatabaseCallback {
    private PrefsChangeQueue owner;
    final ListResultListener callback;
    TagsFetchListener(PrefsChangeQueue queue, ListResultListener callback) {
        this.owner = queue;
        this.callback = callback;
    }

    public final void onReady(PendingDatabase listener) {
        // A null database gives a null list; delivery still happens.
        List photoTags = listener == null ? null : listener.prefsGeoPerms.getAll();
        this.owner.handler.post(new TagsDeliverTask(this, photoTags));
    }


}
