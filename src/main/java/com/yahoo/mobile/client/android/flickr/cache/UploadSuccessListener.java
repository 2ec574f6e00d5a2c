/*
 * Writes the rewritten pending tag action, now pointing at the uploaded photo, back to the
 * photoTags table; with no database nothing is saved.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class UploadSuccessListener implements DatabaseCallback {
    private UploadResultTask parent;
    UploadSuccessListener(UploadResultTask parent) {
        this.parent = parent;
    }

    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.photoTags.updatePhotoTag(parent.listener.pending);
        }
    }
}
