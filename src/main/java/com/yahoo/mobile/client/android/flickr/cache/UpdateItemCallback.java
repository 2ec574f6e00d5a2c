/*
 * A database callback that calls updatePhoto on the stored share post tied to an upload result; a
 * null database skips the update.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class UpdateItemCallback implements DatabaseCallback {
    private ShareUploadResultTask task;

    UpdateItemCallback(ShareUploadResultTask task) {
        this.task = task;
    }

    @Override
    public final void onReady(PendingDatabase database) {
        if (database != null) {
            database.sharePosts.updatePhoto(task.callback.entry);
        }
    }
}
