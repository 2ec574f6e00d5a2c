/*
 * Posted by DedupUploader.cancel; it reports CANCELLED to the listener with not allowed and no
 * info.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DedupCancelTask implements Runnable {
    private DedupUploader uploader;

    DedupCancelTask(DedupUploader u) {
        uploader = u;
    }

    @Override
    public final void run() {
        uploader.listener.onUploadStatus(UploadResult.CANCELLED, false, null);
    }
}
