/*
 * Receives the server result for one pending favorite entry and decides how that entry ends. A
 * success with no other entry for the same photo and kind forces a reload of the photo's info and
 * invalidates its favorites. Every other case finishes the entry at once through
 * onRequestComplete, and listener notices are suppressed exactly when such a duplicate exists,
 * whatever the code was.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class FavoriteResultCallback implements ResultCallback {
    final FavoriteQueue queueManager;
    final PendingFavoriteEntry entry;

    FavoriteResultCallback(FavoriteQueue manager, PendingFavoriteEntry entry) {
        super();
        queueManager = manager;
        this.entry = entry;
    }

    @Override
    public final void onResult(Object rsp, FlickrCursor cursor, Date csrc, int code) {
        // The duplicate check runs first so a superseded entry is finished as cancelled even when
        // the request itself succeeded.
        boolean cancel = FavoriteQueue.hasDuplicate(queueManager, entry);
        if (!cancel && code == 0) {
            // On success the photo is reloaded with forced refresh, and the entry finishes only
            // when that reload reports back.
            queueManager.photoInfoCache.getOrLoad(entry.favorite.getPhotoId(), true, new PhotoSetRetryCallback(this));
            queueManager.photoFavoritesCache.invalidate(entry.favorite.getPhotoId());
        }
        else {
            // Failures and cancelled entries finish immediately, passing the original result code
            // through.
            FavoriteQueue.onRequestComplete(queueManager, code, entry, cancel);
        }
    }
}
