/*
 * Does the same registry job for Facebook: addListener starts a Facebook contact import and
 * removeListener requests the Facebook import results, each with the given telemetry. The fragment
 * argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.paging.ListenerRegistry;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.FindFriendsServiceType;

final class FacebookImportCallbacks implements ListenerRegistry {

	private Flickr flickr;

	FacebookImportCallbacks(final FindFriendsFacebookPageFragment fragment, final Flickr flickr) {
		this.flickr = flickr;
	}

	@Override
	public void addListener(final FlickrRequestTelemetry telemetry) {
		// The first argument is null here, unlike the email import, which passes its hashes and
		// names.
		flickr.importFacebookContacts(null, true, true, false, telemetry);
	}

	@Override
	public void removeListener(final FlickrRequestTelemetry telemetry) {
		flickr.getImportContacts(FindFriendsServiceType.FACEBOOK, telemetry);
	}

	@Override
	public String getName() {
		return "FlickrFindFriendsImportFromFacebook";
	}
}
