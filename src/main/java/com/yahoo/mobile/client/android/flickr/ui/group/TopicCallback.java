/*
 * Listener for the task that posts a new topic; each callback hides the activity's progress on the
 * main thread through runOnUiThread. On success RESULT_OK is set before finish, so the opening
 * screen receives it. On failure a toast is shown, and the typed subject and message stay for
 * another try.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The topic was posted (the screen closes with OK) or not (the text stays). */
class TopicCallback implements APITaskListener {
    private final GroupNewTopicActivity activity;

    TopicCallback(GroupNewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingProgress.setVisibility(View.GONE);
                // A missing result counts as a failure, the same as an unsuccessful one.
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Progress for each element is not shown.
     */
    @Override
    public void onElementFinish(BaseTask task) {
    }

    /**
     * On cancel only the progress is hidden, and the screen stays open.
     */
    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingProgress.setVisibility(View.GONE);
            }
        });
    }
}
