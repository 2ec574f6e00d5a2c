/*
 * Deletes the finished tag action from the photoTags table; with no database it does nothing and
 * the stored row stays.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class TagActionResultListener implements DatabaseCallback {
    private TagActionCompleteListener parent;
    TagActionResultListener(TagActionCompleteListener parent) {
        this.parent = parent;
    }

    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.photoTags.delete(parent.pending);
        }
    }
}
