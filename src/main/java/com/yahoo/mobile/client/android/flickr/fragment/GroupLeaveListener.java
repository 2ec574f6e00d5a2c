/*
 * When the leave dialog is confirmed, queues a LEAVE membership request for the fragment's group,
 * stamped with the current time. The dialog's result string is not used, and cancelling does
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.GroupMembershipRequest;
import com.yahoo.mobile.client.android.flickr.cache.MembershipAction;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

import java.util.Date;

final class GroupLeaveListener implements DialogCallback {

	private GroupMainFragment fragment;

	GroupLeaveListener(final GroupMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm(final String result) {
		fragment.dataHub.groupMembershipManager.enqueue(new GroupMembershipRequest(
		        fragment.groupId, MembershipAction.LEAVE, new Date(), true, null, false));
	}

	@Override
	public final void onCancel() {
	}

}
