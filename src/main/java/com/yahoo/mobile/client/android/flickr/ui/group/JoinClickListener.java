/*
 * Header join button handler; it opens the membership dialog in join mode once the group's details
 * are known.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

import android.view.View;

/** Join: the membership dialog asks first. */
class JoinClickListener implements View.OnClickListener {
    private final GroupProfileHeaderView view;

    JoinClickListener(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DataItem.GroupDetailDataItem detail = view.dataSource == null ? null : view.dataSource.getGroupDetail();
        // Taps do nothing without a data source or while membership is -1, the placeholder used
        // until the details load.
        if (detail == null || detail.membership == -1) {
            return;
        }
        view.showMembershipDialog(view.dataSource.getGroup(), detail, true);
    }
}
