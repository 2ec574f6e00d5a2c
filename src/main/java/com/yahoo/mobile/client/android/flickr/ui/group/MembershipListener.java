/*
 * Turns a confirmed membership dialog into a header action.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import com.yahoo.mobile.client.android.flickr.app.data.GroupPrivacy;

/** Confirmed: joins (by invitation for an invite-only group) or leaves. */
class MembershipListener implements MembershipDialog.Listener {
    private final GroupProfileHeaderView view;

    MembershipListener(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onConfirmed(boolean join) {
        if (!join) {
            view.performAction(GroupAction.LeaveGroup, false, null);
        } else if (view.dataSource.getGroupDetail().privacy == GroupPrivacy.INVITE_ONLY) {
            view.performAction(GroupAction.JoinInviteGroup, false, null);
        } else {
            view.performAction(GroupAction.JoinGroup, false, null);
        }
    }
}
