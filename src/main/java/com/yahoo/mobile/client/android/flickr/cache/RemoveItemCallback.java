/*
 * Deletes the finished pending photo, taken from its ItemRequestCallback, from the shareAlbumPosts
 * store once the database is available.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class RemoveItemCallback  implements DatabaseCallback {
    private ItemRequestCallback callback;

    RemoveItemCallback(final ItemRequestCallback callback1) {
        this.callback = callback1;
    }

    @Override
    public final void onReady(final PendingDatabase pendingDatabase) {
        // With no database there is no stored copy to delete.
        if (pendingDatabase != null) {
            pendingDatabase.shareAlbumPosts.delete(this.callback.pending);
        }
    }
}
