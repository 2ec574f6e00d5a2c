/*
 * Toggles the signed-in account's membership in one group when the join button in a notification
 * row is tapped. The button's following state at tap time picks leave or join. The request is
 * queued on the account's group membership manager rather than sent here. Only joins are reported
 * to analytics.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.cache.GroupMembershipRequest;
import com.yahoo.mobile.client.android.flickr.cache.MembershipAction;
import com.yahoo.mobile.client.android.flickr.ui.JoinButton;

import java.util.Date;

final class JoinClickListener implements View.OnClickListener {
    private NotificationsAdapter adapter;
    private JoinButton button;
    private String groupId;
    private String groupName;

    JoinClickListener(final NotificationsAdapter adapter, final JoinButton button,
            final String groupId, final String groupName) {
        this.adapter = adapter;
        this.button = button;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public final void onClick(final View v) {
        final MembershipAction action;
        // The action reverses what the button shows: following yields LEAVE, anything else yields
        // JOIN.
        if (button.isFollowing()) {
            action = MembershipAction.LEAVE;
        } else {
            action = MembershipAction.JOIN;
        }
        // The request carries the group id, the chosen action and the current time; the trailing
        // flags and null are passed unchanged on every tap.
        adapter.fragment.account.groupMembershipManager.enqueue(new GroupMembershipRequest(
                groupId,
                action,
                new Date(),
                true,
                null,
                false));
        if (action == MembershipAction.JOIN) {
            AnalyticsTracker.logJoinGroup(groupName);
        }
    }
}
