/*
 * Posted with a delay after a retryable failure; if the view still waits on the same tag, it
 * restarts the download with the attempt count raised by one and the last delay, which
 * startDownload then doubles.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import com.yahoo.mobile.client.android.flickr.R;

final class DownloadRetryRunnable implements Runnable {

    private PhotoDownloadTask task;

    DownloadRetryRunnable(PhotoDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Integer tag = (Integer)this.task.view.getTag(R.id.flickr_image_loading_tag);
        if(tag != null && tag.equals(Integer.valueOf(this.task.tag))) {
            ImageLoader.startDownload(this.task.attempt + 1, this.task.retryDelay, this.task.tag, this.task.nsid, this.task.iconUrl, this.task.view, this.task.flickr, this.task.connectivity);
        }
    }
}
