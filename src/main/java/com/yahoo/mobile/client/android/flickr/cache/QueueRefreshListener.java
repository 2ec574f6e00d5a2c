/*
 * Loads every stored preference change, one list per table, and posts them to a QueueMergeTask so
 * the merge runs on the queue's handler rather than in this database callback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class QueueRefreshListener implements DatabaseCallback {
    final PrefsChangeQueue queue;
    QueueRefreshListener(PrefsChangeQueue queue) {
        this.queue = queue;
    }

    public final void onReady(PendingDatabase database) {
        List groupPhotoSettings;
        List groupTopicSettings;
        List groupInviteSettings;
        List photoCommentSettings;
        List collectionPrefsSettings;
        // Without a database all five lists are null; QueueMergeTask skips null lists but still
        // marks the queue loaded and starts it.
        if (database == null) {
            groupPhotoSettings = null;
            groupTopicSettings = null;
            groupInviteSettings = null;
            photoCommentSettings = null;
            collectionPrefsSettings = null;
        } else {
            groupPhotoSettings = database.prefsGeoPerms.getAll();
            groupTopicSettings = database.prefsPrivacy.getAll();
            groupInviteSettings = database.prefsSafeSearch.getAll();
            photoCommentSettings = database.prefsSafetyLevel.getAll();
            collectionPrefsSettings = database.setProfilePrivacy.getAll();
        }

        // Argument order matters: QueueMergeTask prepends the first four in turn, so the queue
        // ends up prefsSafetyLevel, prefsSafeSearch, prefsPrivacy, prefsGeoPerms rows, then
        // entries already in memory, with setProfilePrivacy rows appended last.
        this.queue.handler.post(new QueueMergeTask(this, groupPhotoSettings, groupTopicSettings, groupInviteSettings, photoCommentSettings, collectionPrefsSettings));
    }
}
