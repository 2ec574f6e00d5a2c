/*
 * Decline button handler for a group invite. It clears the loading state, dismisses and forgets
 * the approval dialog, then sends the request through photoRequestManager.fetch with false as the
 * accept flag.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class GroupInviteDeclineClickListener implements View.OnClickListener {
    final GroupInviteApprovalActivity activity;
    private String groupId;
    private FlickrPhoto photo;

    GroupInviteDeclineClickListener(GroupInviteApprovalActivity activity, String groupId, FlickrPhoto photo) {
        this.activity = activity;
        this.groupId = groupId;
        this.photo = photo;
    }

    @Override
    public final void onClick(View v) {
        GroupInviteApprovalActivity.setLoading(this.activity, false);
        // The approval dialog must still be set when the button is clicked, because it is
        // dismissed here before it is cleared.
        this.activity.approvalDialog.dismiss();
        GroupInviteApprovalActivity.setApprovalDialog(this.activity, null);
        // The returned value is kept in declineCallback; the result arrives in
        // GroupInviteDeclineCallback, which finishes the screen.
        this.activity.declineCallback = this.activity.dataManager.photoRequestManager.fetch(this.photo.getId(), this.groupId, this.activity.dataManager.getUserId(), false, new GroupInviteDeclineCallback(this));
    }
}
