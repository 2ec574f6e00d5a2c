/*
 * Reports FILE_READ_ERROR to the uploader's listener. It is posted when the file at the uploader's
 * path has length 0.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DedupFileReadErrorTask implements Runnable {
    private DedupUploader uploader;

    DedupFileReadErrorTask(DedupUploader u) {
        uploader = u;
    }

    @Override
    public final void run() {
        uploader.listener.onUploadStatus(UploadResult.FILE_READ_ERROR, false, null);
    }
}
