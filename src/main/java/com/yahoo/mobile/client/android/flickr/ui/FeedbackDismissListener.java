/*
 * Dismiss callback that re-marks the sidebar entry for the activity's contentId, read when the
 * dialog closes rather than when the listener is built.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/**
 * When the feedback dialog closes, the sidebar marks the screen that is shown again.
 */
class FeedbackDismissListener implements DialogInterface.OnDismissListener {
    private final SlidingFragmentActivity activity;

    FeedbackDismissListener(SlidingFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.selectSidebarItem(activity.contentId);
    }
}
