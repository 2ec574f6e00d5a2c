/*
 * Deletes from the photoTags table a pending tag action that was dropped after its upload gave no
 * photo id; with no database nothing is deleted.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class UploadFailureListener implements DatabaseCallback {
    private UploadResultTask parent;
    UploadFailureListener(UploadResultTask parent) {
        this.parent = parent;
    }

    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.photoTags.delete(parent.listener.pending);
        }
    }
}
