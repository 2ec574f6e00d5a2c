/*
 * Listener for the push-token removal task that sends both finish and cancel into one shared step.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * Sign out goes on once the push token removal has finished, whatever its outcome.
 */
class PushTokenCallback implements APITaskListener {
    private final SettingsFragment fragment;

    PushTokenCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        done();
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        done();
    }

    private void done() {
        // A detached fragment has no activity, so the sign-out broadcast is not sent.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.loadingProgress.setVisibility(View.GONE);
        // The broadcast goes out only after the progress is hidden.
        fragment.sendSignOutBroadcast();
    }
}
