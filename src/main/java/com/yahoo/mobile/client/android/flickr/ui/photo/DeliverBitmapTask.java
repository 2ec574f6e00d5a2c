/*
 * Posted to the source's main-thread handler by PhotoDownloadListener.onSuccess, this task hands a
 * downloaded bitmap back to its source.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

final class DeliverBitmapTask implements Runnable {

    private PhotoDownloadListener download;
    private android.graphics.Bitmap bitmap;

    DeliverBitmapTask(PhotoDownloadListener download,
            android.graphics.Bitmap bitmap) {
        this.download = download;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The photo id captured when the download started is compared with the source's current
        // id. This drops results that arrive after setPhoto has switched the source to another
        // photo.
        if (!download.photoId.equals(download.source.getPhotoId())) {
            // The source has moved on to another photo.
            return;
        }

        download.source.pendingRequests.remove(download.request);

        if (bitmap != null) {
            // The bitmap is stored under the download's cache key before listeners are told, so
            // later getBitmap calls with the same key find it.
            download.source.flickr.addPhotoCache(download.cacheKey, download.request.decodeSize,
                    bitmap);
            download.source.notifyLoadingChanged(true);
            download.source.notifyBitmapLoaded(bitmap, download.request.decodeSize,
                    download.request.scaleType);
        } else {
            // A null bitmap means decoding produced nothing, and it is reported only as loading
            // having failed.
            download.source.notifyLoadingChanged(false);
        }
    }
}
