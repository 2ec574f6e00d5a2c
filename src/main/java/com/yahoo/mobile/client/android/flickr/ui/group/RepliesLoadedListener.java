/*
 * Listener for a TopicRepliesTask. Every callback moves its UI work onto the main thread with
 * runOnUiThread. Success hands the replies to the activity through pendingReplies, while failure
 * keeps the current list and shows a toast.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.TopicRepliesTask;

/** A page of the topic's replies came: loadReplies, called again, shows it. */
class RepliesLoadedListener implements APITaskListener {
    private final GroupTopicDetailActivity activity;

    RepliesLoadedListener(GroupTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    // The cast needs the task to be a TopicRepliesTask. pendingReplies is set
                    // first because loadReplies is called next to show the page.
                    activity.pendingReplies = ((TopicRepliesTask) task).getReplies();
                    activity.loadReplies();
                } else {
                    Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the end of the whole task matters here.
     */
    @Override
    public void onElementFinish(BaseTask task) {
    }

    /**
     * A cancelled load only hides the progress, and the list stays as it was.
     */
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
