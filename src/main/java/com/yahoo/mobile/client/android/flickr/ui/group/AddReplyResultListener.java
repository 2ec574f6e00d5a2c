/*
 * Ends a reply post on the UI thread, and the progress always hides, including on cancel. On
 * success, the editor clears, pending replies are dropped, the topic jumps to its last page and
 * reloads, and RESULT_OK is set for the caller. On failure, a network error toast shows and the
 * typed text stays in the editor.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The reply was posted: the last page of replies, with it, is loaded. */
class AddReplyResultListener implements APITaskListener {
    private final GroupTopicDetailActivity activity;

    AddReplyResultListener(GroupTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.commentEditor.setText("");
                    activity.pendingReplies = null;
                    // This is set before loadReplies so the load fetches the final page; for
                    // example, with 3 total pages, page 3 loads.
                    activity.currentPage = activity.totalPages;
                    activity.loadReplies();
                    activity.setResult(android.app.Activity.RESULT_OK);
                } else {
                    Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
            }
        });
    }
}
