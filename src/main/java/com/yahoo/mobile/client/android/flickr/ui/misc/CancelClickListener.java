/*
 * Click listener that closes the report screen it was built with, without sending anything.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final ReportAbuseActivity2 activity;

    CancelClickListener(ReportAbuseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
