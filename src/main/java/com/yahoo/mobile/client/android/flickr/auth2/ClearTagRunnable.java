/*
 * Posted when a download fails for good: if the view still carries this task's tag, the tag is
 * reset to -1 so the view counts as idle and no cancel is sent for it later.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import com.yahoo.mobile.client.android.flickr.R;

final class ClearTagRunnable implements Runnable {
    private PhotoDownloadTask task;

    ClearTagRunnable(PhotoDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Integer tag = (Integer)this.task.view.getTag(R.id.flickr_image_loading_tag);
        if(tag != null && tag.equals(Integer.valueOf(this.task.tag))) {
            this.task.view.setTag(R.id.flickr_image_loading_tag, Integer.valueOf(-1));
        }
    }
}
