/*
 * Ends the rotate submit of RotatePhotoActivity on the UI thread. Both the end and a cancel hide
 * loadingProgress, which also lets RotateDoneListener accept clicks again. A successful result
 * closes the activity with RESULT_OK for its caller; a null or failed one shows a toast and leaves
 * the screen open for another try.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The rotate task ended: on success the screen closes with OK, else the user may try again. */
class RotateSubmitListener implements APITaskListener {
    private final RotatePhotoActivity activity;

    RotateSubmitListener(RotatePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingProgress.setVisibility(View.GONE);
                // A null result counts as a failure, the same as an unsuccessful one.
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.rotate_photo_failed, Toast.LENGTH_SHORT).show();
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
                activity.loadingProgress.setVisibility(View.GONE);
            }
        });
    }
}
