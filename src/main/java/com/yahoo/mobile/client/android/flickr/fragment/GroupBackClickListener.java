/*
 * Handles the group screen's back button. It starts the up-navigation task stack from UiUtils when
 * one is returned, then finishes the current activity, and does nothing while the fragment has no
 * activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

final class GroupBackClickListener implements View.OnClickListener {

	private GroupMainFragment fragment;

	GroupBackClickListener(final GroupMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final Activity activity = fragment.getActivity();
		if (activity != null) {
			// start the task stack built for this activity, if any
			final TaskStackBuilder builder = UiUtils.createUpNavigationStack(activity);
			if (builder != null) {
				builder.startActivities();
			}
			activity.finish();
		}
	}

}
