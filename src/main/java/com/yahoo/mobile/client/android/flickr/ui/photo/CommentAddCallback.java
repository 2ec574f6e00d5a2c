/*
 * Listens for the task that sends a comment from PhotoCommentsActivity and handles its outcome on
 * that activity's UI thread. The progress indicator is hidden in every outcome, a cancel included.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * The comment was sent: the progress closes, the comments load again and the photo screen is told
 * the new comment count; a failure is shown.
 */
class CommentAddCallback implements APITaskListener {
    private final PhotoCommentsActivity activity;

    CommentAddCallback(PhotoCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    // The count is raised locally rather than fetched again; for example, 3
                    // becomes 4. That value goes back in the result to the screen that started
                    // this one, which CommentButtonListener does with request code 102.
                    activity.photoDetail.commentCount++;
                    Intent data = new Intent();
                    data.putExtra("activity_result_intent_para_comment_count", activity.photoDetail.commentCount);
                    activity.setResult(Activity.RESULT_OK, data);
                    // Reloading comes last and refreshes the comment list from the server.
                    activity.commentsAdapter.reload();
                } else {
                    Toast.makeText(activity, R.string.common_operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        // A cancel sets no result and leaves the count as it is.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
            }
        });
    }
}
