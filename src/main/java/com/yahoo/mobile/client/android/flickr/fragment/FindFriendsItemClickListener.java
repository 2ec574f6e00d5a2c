/*
 * Opens the profile screen of the tapped person, tagged with the find-friends telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class FindFriendsItemClickListener implements AdapterView.OnItemClickListener {

	private FindFriendsBasePageFragment fragment;

	FindFriendsItemClickListener(final FindFriendsBasePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
		// List positions count header rows, so the headers are subtracted. With one header,
		// position 3 maps to feed entry 2, and a tap on the header (position 0) gives -1 and is
		// ignored.
		final int index = pos - fragment.listView.getHeaderViewsCount();
		if (index < 0) {
			return;
		}
		final FlickrPerson person = fragment.personFeed.getEntry(index);
		if (person != null) {
			ProfileActivity.start(fragment.getActivity(), person.getNsid(), TelemetryScreen.FINDFRIENDS);
		}
	}

}
