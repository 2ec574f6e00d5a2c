/*
 * Report entry of the header's options popup: it closes the popup, then opens the report screen
 * with the current group's id and name from the data source.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;
import android.widget.PopupWindow;

class ReportAbuseListener implements View.OnClickListener {
    private final GroupProfileHeaderView view;
    private final PopupWindow popup;

    ReportAbuseListener(GroupProfileHeaderView view, PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        GroupReportAbuseActivity.start(view.getContext(), view.dataSource.getGroup().id,
                view.dataSource.getGroup().name);
    }
}
