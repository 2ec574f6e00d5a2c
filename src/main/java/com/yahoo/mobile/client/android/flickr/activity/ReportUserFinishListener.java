/*
 * Closes the report-user activity by calling finish() when the user cancels.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class ReportUserFinishListener implements CancelListener {
    private ReportUserActivity activity;

    ReportUserFinishListener(ReportUserActivity reportUserActivity) {
        activity = reportUserActivity;
    }

    // CancelListener
    @Override
    public final void onCancel() {
        activity.finish();
    }
}
