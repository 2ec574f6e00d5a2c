/*
 * Handles the group rules overlay: either answer dismisses it, and confirming also queues a
 * request to join the group, stamped with the current time, on the data hub's group membership
 * manager.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import java.util.Date;


import com.yahoo.mobile.client.android.flickr.cache.GroupMembershipRequest;
import com.yahoo.mobile.client.android.flickr.cache.MembershipAction;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayActionListener;

final class RulesCallback implements OverlayActionListener {
  private GroupMainFragment fragment;

	RulesCallback(GroupMainFragment fragment) {
	  this.fragment = fragment;
	}

	RulesCallback(GroupMainFragment fragment, byte ignored) {
	  this(fragment);
	}

	@Override
  public final void onConfirm() {
		// Dismissal comes first, so the overlay closes even if building or queuing the request
		// throws.
		UiUtils.dismissOverlay(fragment.getFragmentManager(), fragment.rulesOverlay);

    GroupMembershipRequest request = new GroupMembershipRequest(fragment.groupId, MembershipAction.JOIN, new Date(), true, null, false);
    fragment.dataHub.groupMembershipManager.enqueue(request);
  }

	@Override
  public final void onCancel() {
		UiUtils.dismissOverlay(fragment.getFragmentManager(), fragment.rulesOverlay);
  }
}
