/*
 * Reports CLIENT_ERROR to the uploader's listener. It is posted when uploadCheckDuplicate returns
 * request id 0.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DedupErrorTask implements Runnable {
    private DedupUploader uploader;

    DedupErrorTask(DedupUploader u) {
        uploader = u;
    }

    @Override
    public final void run() {
        uploader.listener.onUploadStatus(UploadResult.CLIENT_ERROR, false, null);
    }
}
