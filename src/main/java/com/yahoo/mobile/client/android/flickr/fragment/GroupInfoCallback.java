/*
 * Handles the group-info result: on success with a group and an attached activity, it stores the
 * group and refreshes the fragment's views and child fragments. Any nonzero code stops here, and
 * code 1 also shows the private-group toast and closes the activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class GroupInfoCallback implements ResultListener<FlickrGroup> {

	private GroupMainFragment fragment;

	GroupInfoCallback(final GroupMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(final FlickrGroup result, final int resultCode) {
		final FlickrGroup group = result;
		if (resultCode != 0) {
			if (resultCode == 1 && fragment.getActivity() != null) {
				UiUtils.showToast(fragment.getActivity(), R.string.private_group, Toast.LENGTH_SHORT);
				fragment.getActivity().finish();
			}
			return;
		}

		// A zero code can still carry a null group; that result is ignored, as is any that arrives
		// after the fragment has lost its activity.
		if (group == null || fragment.getActivity() == null) {
			return;
		}

		fragment.group = group;
		fragment.refreshViews();
		fragment.refreshChildFragments();
	}

}
