/*
 * Cancel button of the report screen: it closes the screen without building or sending any report.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

class ReportCancelClickListener implements View.OnClickListener {
    private final GroupReportAbuseActivity activity;

    ReportCancelClickListener(GroupReportAbuseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
