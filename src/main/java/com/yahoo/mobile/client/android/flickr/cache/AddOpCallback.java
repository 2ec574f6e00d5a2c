/*
 * Database callback that, once the pending-ops database is ready, saves the primary photo of the
 * entry whose upload just finished. A null database is skipped.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AddOpCallback implements DatabaseCallback {
    private UploadCompletionRunnable completion;

    AddOpCallback(UploadCompletionRunnable completion) {
        this.completion = completion;
    }

    @Override
    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.albums.updatePrimaryPhoto(this.completion.callback.op);
        }
    }
}
