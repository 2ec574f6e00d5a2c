/*
 * A database callback that deletes the stored share post tied to an upload result, found through
 * ShareUploadResultTask's callback entry; a null database skips the delete.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RemoveAfterUploadCallback implements DatabaseCallback {
    private ShareUploadResultTask task;

    RemoveAfterUploadCallback(ShareUploadResultTask task) {
        this.task = task;
    }

    @Override
    public final void onReady(PendingDatabase database) {
        if (database != null) {
            database.sharePosts.delete(task.callback.entry);
        }
    }
}
