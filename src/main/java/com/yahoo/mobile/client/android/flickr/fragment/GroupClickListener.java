/*
 * Opens the group screen for the group id fixed when the notification row was bound, and passes
 * the activity screen as the launch source.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

final class GroupClickListener implements View.OnClickListener {
    private NotificationsAdapter adapter;
    private String groupId;

    GroupClickListener(final NotificationsAdapter adapter, final String groupId) {
        this.adapter = adapter;
        this.groupId = groupId;
    }

    @Override
    public final void onClick(final View v) {
        // A null or blank id, as when a group notification carried no group, makes the click do
        // nothing.
        if (!TextUtil.isBlank(groupId)) {
            GroupActivity.start(adapter.fragment.getActivity(), groupId, TelemetryScreen.ACTIVITY);
        }
    }
}
