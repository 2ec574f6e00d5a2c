/*
 * Runs on the UI handler once for each group result. It records the group's status in the
 * activity's groupPhotoCounts and advances the progress dialog. Once every group has reported, it
 * dismisses the dialog and shows ShareToGroupResultFragment with all results and the photo ids.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.ShareToGroupResultFragment;

/**
 * Progress runnable
 */
final class ShareProgressRunnable implements Runnable {
    private ShareProgressCallback callback;
    private int result;

    ShareProgressRunnable(ShareProgressCallback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // Record the result for this group
        callback.activity.groupPhotoCounts
                .put(callback.groupName, result);
        // Progress is the map's size, so a group that reports twice counts once. With total 3, the
        // third distinct group triggers the results.
        final int success = callback.activity.groupPhotoCounts.size();
        callback.progressDialog.setProgress(success);

        // Are we done?
        if (success == callback.total) {
            // Close progress dialog
            callback.progressDialog.dismiss();

            // Post results to the fragment
            final ShareToGroupResultFragment fragment = ShareToGroupResultFragment.newInstance(
                    callback.activity.groupPhotoCounts, callback.photoIds);
            final FragmentManager fragmentManager = callback.activity.getSupportFragmentManager();
            // replace swaps whatever is in the container for the results fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.activity_share_to_group_container, fragment).commit();
        }
    }
}
