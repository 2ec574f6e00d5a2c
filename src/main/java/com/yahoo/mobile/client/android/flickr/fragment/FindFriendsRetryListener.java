/*
 * On a retry tap, asks the fragment to update its header again; the clicked view is ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class FindFriendsRetryListener  implements View.OnClickListener {

	private FindFriendsBasePageFragment fragment;

	FindFriendsRetryListener(final FindFriendsBasePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.updateHeader();
	}

}
