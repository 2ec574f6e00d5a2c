/*
 * Receives the result of the task that fetches the photo's short link, and puts the link into the
 * dialog's urlText on the UI thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.TwitterConfigTask;

/** The photo's short link for Twitter arrived: it is shown under the comment. */
class TwitterConfigCallback implements APITaskListener {
    private final PhotoDetailTwitterShareDialogActivity activity;

    TwitterConfigCallback(PhotoDetailTwitterShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // A task of the wrong type, a missing result or an unsuccessful one leaves urlText
        // unchanged. This check runs on the calling thread, and only the view update is posted.
        if (!(task instanceof TwitterConfigTask) || task.getResult() == null || !task.getResult().isSuccessful()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The length of the short link is what CharCountWatcher subtracts from the limit
                // on each comment edit.
                activity.urlText.setText(((TwitterConfigTask) task).getShortUrl());
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
