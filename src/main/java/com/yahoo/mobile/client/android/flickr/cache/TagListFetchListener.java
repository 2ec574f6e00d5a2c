/*
 * Reads every stored pending tag action and posts the list to a TagListMergeTask through the tag
 * queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class TagListFetchListener implements DatabaseCallback {
    final TagQueue manager;
    TagListFetchListener(TagQueue manager) {
        this.manager = manager;
    }

    public final void onReady(PendingDatabase listener) {
        // A null database yields a null list, which the merge task skips.
        List pendingTags = listener == null ? null : listener.photoTags.getAll();
        manager.handler.post(new TagListMergeTask(this, pendingTags));
    }
}
