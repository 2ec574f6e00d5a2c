/*
 * Listener for the connect-service task that moves its outcome onto the main thread. It then
 * either reloads the share accounts or reports a network error.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** A service was connected: the linked accounts are fetched again. */
class ConnectServiceCallback implements APITaskListener {
    private final ShareSettingsFragment fragment;

    ConnectServiceCallback(ShareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // A fragment that is no longer attached has no activity to post to, so the outcome is
        // dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // The task may report from another thread, so the view changes and the toast are posted to
        // the UI thread.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.loadingProgress.setVisibility(View.GONE);
                // A null result is handled the same as an unsuccessful one.
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    fragment.loadShareAccounts();
                } else {
                    Toast.makeText(fragment.getActivity(), R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancel only hides the progress; there is no reload and no message.
                fragment.loadingProgress.setVisibility(View.GONE);
            }
        });
    }
}
