/*
 * Accept button handler for a group invite. It clears the loading state, dismisses and forgets the
 * approval dialog, then sends the approval through photoRequestManager.fetch with true as the
 * accept flag.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class GroupInviteAcceptClickListener implements View.OnClickListener {
    final GroupInviteApprovalActivity activity;
    private String groupId;
    private FlickrPhoto photo;

    GroupInviteAcceptClickListener(GroupInviteApprovalActivity activity, String groupId, FlickrPhoto photo) {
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
        // The returned value is kept in approveCallback; the result arrives in
        // GroupInviteAcceptCallback, which finishes the screen.
        this.activity.approveCallback = this.activity.dataManager.photoRequestManager.fetch(this.photo.getId(), this.groupId, this.activity.dataManager.getUserId(), true, new GroupInviteAcceptCallback(this));
    }
}
