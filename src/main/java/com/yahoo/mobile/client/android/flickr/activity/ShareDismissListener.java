/*
 * Finishes the share activity when the action fires, but only while its firstLoad flag is set;
 * otherwise nothing happens.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;

final class ShareDismissListener implements StateListener {
    private ShareActivity activity;

    ShareDismissListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // StateListener
    @Override
    public final void onAction() {
        if (activity.firstLoad) {
            activity.finish();
        }
    }
}
