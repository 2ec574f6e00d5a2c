package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class GroupRetryClickListener implements View.OnClickListener {

	private GroupMainFragment fragment;

	GroupRetryClickListener(final GroupMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Joins the group, or asks before leaving it.
		fragment.toggleMembership();
	}

}
