/*
 * Reduces the end of a join or leave task to one empty message on the header view's handler.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** A join or leave ended: its outcome goes to the header's handler. */
class ActionCallback implements APITaskListener {
    private final GroupProfileHeaderView view;

    ActionCallback(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        boolean ok = task.getResult() != null && task.getResult().isSuccessful();
        // The message is 1 on success and 0 otherwise, including when there is no result. The
        // handler runs the reaction on its own thread, so nothing is posted to the UI thread here.
        view.handler.sendEmptyMessage(ok ? 1 : 0);
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
