/*
 * Finishes a comment post on FlickrPhotoDetailActivity2 by working on the activity's shared fields
 * on the UI thread. When the task ends, the progress dialog is closed first. A successful result
 * then raises the cached comment count and reloads the comment list, while a null or failed result
 * shows a toast. A cancel only closes the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The comment was sent from the detail screen: the count grows and the comments load again. */
class PostCommentCallback implements APITaskListener {
    private final FlickrPhotoDetailActivity2 activity;

    PostCommentCallback(FlickrPhotoDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // Hops to the UI thread so the dialog, the count and the adapter are only touched there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    // A negative count is left as it is, so -1 stays -1 while 3 becomes 4; a
                    // missing photoInfo or detailData also skips the increment.
                    if (activity.photoInfo != null && activity.photoInfo.detailData != null
                            && activity.photoInfo.detailData.commentCount >= 0) {
                        activity.photoInfo.detailData.commentCount++;
                    }
                    activity.commentAdapter.reload();
                } else {
                    Toast.makeText(activity, R.string.common_operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void closeProgress() {
        if (activity.progressDialog != null) {
            try {
                activity.progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is gone already
            }
            // Set to null even when dismiss threw, so a later call finds no dialog and does
            // nothing.
            activity.progressDialog = null;
        }
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProgress();
            }
        });
    }
}
