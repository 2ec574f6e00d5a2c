/*
 * Opens the help page for abuse reports with a VIEW intent on a URL from string resources, so a
 * browser or another app that handles it takes over.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/** Opens the abuse reporting help page. */
class ReportLinkClickListener implements View.OnClickListener {
    private final GroupReportAbuseActivity activity;

    ReportLinkClickListener(GroupReportAbuseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.report_abuse_help_url))));
    }
}
