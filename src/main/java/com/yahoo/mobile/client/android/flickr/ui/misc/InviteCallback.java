/*
 * Listener for the invite task that posts the task's end to the activity's UI thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * Ends the invite: null status when it went out, otherwise the status the service gave.
 */
class InviteCallback implements APITaskListener {
    private final InviteContactActivity activity;

    InviteCallback(InviteContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading state is cleared before the result is handled, on both the success
                // and the error path.
                activity.setLoading(false);
                boolean ok = task.getResult() != null && task.getResult().isSuccessful();
                // A null result counts as a failure, and the task's internal error string is
                // passed on in place of null.
                activity.handleInviteResult(ok ? null : task.getFlickrInternalErrorString());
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
                // A cancel only ends the loading state; handleInviteResult is not called.
                activity.setLoading(false);
            }
        });
    }
}
