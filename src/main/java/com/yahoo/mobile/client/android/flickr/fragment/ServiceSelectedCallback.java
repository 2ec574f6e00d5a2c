/*
 * Takes the selected service id and, while the fragment's activity is alive, stores it and hides
 * the loading indicator. It then launches ServiceSelectionActivty for a result, with the id, the
 * fragment's list flag and its user id. A null id or a caller without an activity clears
 * isCurrentUser instead.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.ServiceSelectionActivty;
import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;

final class ServiceSelectedCallback implements GroupResultListener {

	private FindFriendsSocialPageFragment fragment;

	private Fragment caller;

	ServiceSelectedCallback(final FindFriendsSocialPageFragment fragment, final Fragment caller) {
		this.fragment = fragment;
		this.caller = caller;
	}

	@Override
	public final void onResult(final String result, final int resultCode) {
		final String serviceId = result;
		// Results that arrive after the activity has gone or begun finishing are dropped, leaving
		// the fragment unchanged.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			fragment.serviceId = serviceId;
			// hide the loading indicator
			fragment.setLoadingVisible(false);
			final FragmentActivity activity = caller.getActivity();
			if (fragment.serviceId != null && activity != null) {
				final android.content.Intent targetIntent = ServiceSelectionActivty.newIntent(
				        activity, fragment.serviceId, fragment.showList(), fragment.userId);
				if (targetIntent != null) {
					// use startActivityForResult to receive a result
					fragment.startActivityForResult(targetIntent, 1);
				}
			} else {
				fragment.isCurrentUser = false;
			}
		}
	}
}
