/*
 * Looks up the tapped row's person in the fragment's feed and hands that person's NSID to the
 * fragment's person click listener, if one is set and the entry exists.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class FavesItemClickListener implements AdapterView.OnItemClickListener {

	private FavesFragment fragment;

	FavesItemClickListener(final FavesFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
	        final long id) {
		// The position is used directly as the feed index, with no header offset as in the
		// find-friends list.
		final FlickrPerson person = fragment.personFeed.getEntry(position);
		if (fragment.personClickListener != null && person != null) {
			fragment.personClickListener.onSpanClick(person.getNsid(), false, false);
		}
	}
}
