/*
 * Completes a pending favorite entry: a non-zero code evicts the cached photo info for that photo,
 * then onRequestComplete runs with code 0 and the hasDuplicate flag for the entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoSetRetryCallback implements ResultListener {
    private FavoriteResultCallback parent;

    PhotoSetRetryCallback(FavoriteResultCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onResult(Object rsp, int code) {
        if (code != 0) {
            parent.queueManager.photoInfoCache.evictPhoto(parent.entry.favorite.getPhotoId());
        }
        FavoriteQueue.onRequestComplete(parent.queueManager, 0, parent.entry,
                FavoriteQueue.hasDuplicate(parent.queueManager, parent.entry));
    }
}
