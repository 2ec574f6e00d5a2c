/*
 * Shows on EditInfoActivity how sending a photo edit ended. The loading indicator is hidden. A
 * successful result shows a toast, sets RESULT_OK and closes the screen. A failed or missing
 * result shows only the failure toast.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * The edit of an existing photo was sent: the screen says how it went and closes on success.
 */
final class PhotoEditCallback implements APITaskListener {
    private final EditInfoActivity activity;

    PhotoEditCallback(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // The view and toast work is posted with runOnUiThread, so it runs on the activity's UI
        // thread whatever thread reports the finish.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingProgress.setVisibility(View.GONE);
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    Toast.makeText(activity, R.string.edit_info_edit_success, Toast.LENGTH_SHORT).show();
                    activity.setResult(EditInfoActivity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.edit_info_edit_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Per-element completion is ignored; only the overall finish updates the screen.
     */
    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        // A cancel only hides the indicator, with no toast, and the screen stays open.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingProgress.setVisibility(View.GONE);
            }
        });
    }
}
