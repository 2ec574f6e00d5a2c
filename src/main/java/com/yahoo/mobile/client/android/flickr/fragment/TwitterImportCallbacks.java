/*
 * Does the registry job for Twitter: addListener starts a Twitter contact import and
 * removeListener requests the Twitter import results, both with the caller's telemetry. getName
 * returns a fixed name.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.paging.ListenerRegistry;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.FindFriendsServiceType;

final class TwitterImportCallbacks implements ListenerRegistry {

	private Flickr flickr;

	TwitterImportCallbacks(final FindFriendsTwitterPageFragment fragment, final Flickr flickr) {
		// Only the Flickr client is kept; the fragment parameter is not used.
		this.flickr = flickr;
	}

	@Override
	public void addListener(final FlickrRequestTelemetry telemetry) {
		flickr.importTwitterContacts(true, telemetry);
	}

	@Override
	public void removeListener(final FlickrRequestTelemetry telemetry) {
		flickr.getImportContacts(FindFriendsServiceType.TWITTER, telemetry);
	}

	@Override
	public String getName() {
		return "FlickrFindFriendsImportFromTwitter";
	}
}
