/*
 * Runnable that reports CLIENT_ERROR to its owner's callback when it runs.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Posts CLIENT_ERROR to the owner's callback from its handler thread.
 */
final class ResumableUploadClientErrorRunnable implements Runnable {
    private FlickrResumableUpload owner;

    ResumableUploadClientErrorRunnable(final FlickrResumableUpload owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The location is always null and the retry is always 0, since neither applies to this
        // result.
        owner.callback.onResult(UploadResult.CLIENT_ERROR, null, 0);
    }
}
