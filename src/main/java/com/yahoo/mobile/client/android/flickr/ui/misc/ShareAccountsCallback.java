/*
 * Task listener for the share-account fetch that updates the share settings screen once the whole
 * task ends or is cancelled. Both paths go through refresh, which does nothing when the fragment
 * has no activity or is paused, and otherwise posts the view work to the UI thread. The fragment's
 * rows are rebuilt from the application's share accounts only after a successful run.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * The linked share accounts were fetched (the task stores them in the application): the rows are
 * built again.
 */
class ShareAccountsCallback implements APITaskListener {
    private final ShareSettingsFragment fragment;

    ShareAccountsCallback(ShareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        // A task with no result counts as failure, just as a cancel does.
        refresh(task.getResult() != null && task.getResult().isSuccessful());
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        refresh(false);
    }

    private void refresh(final boolean ok) {
        // Without an activity there is no thread or screen to update, and a paused fragment is
        // left alone.
        if (fragment.getActivity() == null || fragment.paused) {
            return;
        }
        // View changes are posted to the UI thread because task callbacks are not guaranteed to
        // arrive on it.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner hides on every outcome that gets this far, failure included.
                fragment.loadingProgress.setVisibility(View.GONE);
                // Rows are rebuilt only on success with accounts present; otherwise the old rows
                // stay.
                if (ok && com.yahoo.mobile.client.android.flickr.application.FlickrApplication.getInstance().getShareServiceAccounts() != null) {
                    fragment.loadShareItems();
                    // The adapter may not exist yet; the rebuilt data is still in place for when
                    // it does.
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
