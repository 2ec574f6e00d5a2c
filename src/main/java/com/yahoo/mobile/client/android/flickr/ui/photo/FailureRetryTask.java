/*
 * Handles a failed download on the main thread. The result is dropped if the source has moved to
 * another photo. Otherwise the task either schedules a RetryRequestTask after the download's
 * maxRetryDelay, or steps a 302 response down to a smaller PhotoSize, or reports that loading
 * failed.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;

final class FailureRetryTask implements Runnable {

    final PhotoDownloadListener download;
    private boolean retryable;
    private int statusCode;

    FailureRetryTask(PhotoDownloadListener download,
            boolean retryable, int statusCode) {
        this.download = download;
        this.retryable = retryable;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        if (!download.photoId.equals(download.source.getPhotoId())) {
            // The source has moved on to another photo.
            return;
        }

        download.source.pendingRequests.remove(download.request);

        // RetryRequestTask passes retryCount + 1. Counts 0 through 4 are retried and count 5
        // stops, so a download gets at most five retries after the first attempt.
        if (retryable && download.retryCount < 5) {
            // retry it
            download.source.handler.postDelayed(new RetryRequestTask(this), download.maxRetryDelay);
        } else {
            // This branch is reached when the error is not retryable or the retries are used up.
            // PhotoDownloadListener never marks 302 as retryable, so a 302 always arrives here.
            if (302 == statusCode) { // redirect status code
                // re-get the bitmap with smaller ratio
                PhotoSize newScaleType = PhotoSize.smallerThan(download.request.scaleType);
                if (newScaleType == null || newScaleType == PhotoSize.NONE){
                    download.source.notifyLoadingChanged(false);
                    return;
                }
                // The cache is checked under the same key and decode size before re-requesting. A
                // hit is delivered with the original scale type.
                Bitmap bmp = download.source.flickr.getPhotoCache(download.cacheKey, download.request.decodeSize);
                if(bmp == null) {
                    // The retry count restarts at 0 for the smaller size, so that size gets its
                    // own five retries and a fresh decode-size-changed notice.
                    download.source.requestPhoto(download.cacheKey, 0, 0, download.request.decodeSize, newScaleType);
                } else {
                    download.source.notifyLoadingChanged(true);
                    download.source.notifyBitmapLoaded(bmp, download.request.decodeSize, download.request.scaleType);
                }
            } else { // other errors are not retry-able
                download.source.notifyLoadingChanged(false);
            }
        }
    }
}
