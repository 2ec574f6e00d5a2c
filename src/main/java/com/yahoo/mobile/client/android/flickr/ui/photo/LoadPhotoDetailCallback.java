/*
 * Ends a detail reload of the bottom bar. On finish or cancel it clears loadDetailTask on the
 * view's thread, and on finish it also refreshes the views whether or not the load succeeded.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The photo's details were loaded again: the bar shows them. */
class LoadPhotoDetailCallback implements APITaskListener {
    private final PhotoDetailBottomBar bar;

    LoadPhotoDetailCallback(PhotoDetailBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        bar.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so the bar no longer holds a finished task.
                bar.loadDetailTask = null;
                bar.updateViews();
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.loadDetailTask = null;
            }
        });
    }
}
