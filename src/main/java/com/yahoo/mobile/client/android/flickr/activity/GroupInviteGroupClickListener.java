/*
 * Opens the invited group's page through GroupActivity.start for the held group id, tagging the
 * navigation with the group invite photo approval telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class GroupInviteGroupClickListener implements View.OnClickListener {
    private GroupInviteApprovalActivity activity;
    private String groupId;

    GroupInviteGroupClickListener(GroupInviteApprovalActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public final void onClick(View v) {
        GroupActivity.start(this.activity, this.groupId, TelemetryScreen.GROUP_INVITE_PHOTO_APPROVAL);
    }
}
