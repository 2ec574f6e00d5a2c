/*
 * Runs after the retry delay and re-issues the download with retryCount + 1, passing the previous
 * delay as retryIndex so requestPhoto doubles it. It does nothing if the source has switched
 * photos.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

final class RetryRequestTask implements Runnable {

    private FailureRetryTask task;

    RetryRequestTask(FailureRetryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!task.download.photoId.equals(task.download.source.getPhotoId())) {
            // The source has moved on to another photo.
            return;
        }

        task.download.source.requestPhoto(task.download.cacheKey,
                task.download.retryCount + 1, task.download.maxRetryDelay, task.download.request.decodeSize,
                task.download.request.scaleType);
    }
}
