/*
 * Database callback that deletes from storage the entry dropped from the queue after its upload
 * gave no photo id. It is skipped when the database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RemoveOpCallback implements DatabaseCallback {
    private UploadCompletionRunnable completion;

    RemoveOpCallback(UploadCompletionRunnable completion) {
        this.completion = completion;
    }

    @Override
    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.albums.delete(this.completion.callback.op);
        }
    }
}
