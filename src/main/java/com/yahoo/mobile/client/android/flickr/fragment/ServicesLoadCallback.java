package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

/**
 * Stores the loaded services and reloads when one is connected, otherwise starts connecting one.
 */
final class ServicesLoadCallback implements ResultListener<FlickrService[]> {

	private FindFriendsSocialPageFragment fragment;

	ServicesLoadCallback(final FindFriendsSocialPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(final FlickrService[] result, final int resultCode) {
		final FlickrService[] services = result;
		// Results arriving after the activity is gone or finishing are ignored.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			fragment.services = services;
			// check if any of the services has been connected by the user
			fragment.checkConnected();
			if (fragment.connected) {
				fragment.reload();
				return;
			}
			// nothing connected: start connecting this page's service
			FindFriendsSocialPageFragment.requestServiceConnection(fragment);
		}
	}
}
