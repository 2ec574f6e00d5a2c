/*
 * Done listener that calls ReportUserActivity.sendReport and then finishes the activity, in that
 * order, so the report is started before the screen goes away.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

/**
 * The done button of the report screen: the report is sent and the screen closes.
 */
final class ReportUserDoneListener implements DoneListener {
    private ReportUserActivity activity;

    ReportUserDoneListener(ReportUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        ReportUserActivity.sendReport(activity);
        activity.finish();
    }
}
