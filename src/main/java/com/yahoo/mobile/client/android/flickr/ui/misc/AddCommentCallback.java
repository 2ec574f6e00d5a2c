/*
 * Task listener that turns the end of the comment task into a single empty message for the
 * screen's handler.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * Passes the outcome of the comment task to the screen's handler (1 = posted, 0 = failed).
 */
class AddCommentCallback implements APITaskListener {
    private final AddCommentActivity activity;

    AddCommentCallback(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        // A missing result counts as a failure, the same as an unsuccessful one.
        boolean ok = task.getResult() != null && task.getResult().isSuccessful();
        activity.handler.sendEmptyMessage(ok ? 1 : 0);
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        // A cancel also sends 0, so the screen treats it as a failed post.
        activity.handler.sendEmptyMessage(0);
    }
}
