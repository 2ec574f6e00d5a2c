/*
 * Fits the contacts page to ListenerRegistry. addListener starts an email contact import using the
 * fragment's comma-joined hashes and names, removeListener requests the email import results, and
 * getName returns a fixed label.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.paging.ListenerRegistry;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.FindFriendsServiceType;

final class EmailImportCallbacks implements ListenerRegistry {

	private FindFriendsContactsPageFragment fragment;

	private Flickr flickr;

	EmailImportCallbacks(final FindFriendsContactsPageFragment fragment, final Flickr flickr) {
		this.fragment = fragment;
		this.flickr = flickr;
	}

	@Override
	public void addListener(final FlickrRequestTelemetry telemetry) {
		// The fragment fields are read on each call, so this sends whatever ContactsLoadListener
		// last stored.
		flickr.importEmailContacts(fragment.emailHashes, fragment.names, true, telemetry);
	}

	@Override
	public void removeListener(final FlickrRequestTelemetry telemetry) {
		flickr.getImportContacts(FindFriendsServiceType.EMAIL, telemetry);
	}

	@Override
	public String getName() {
		return "FlickrFindFriendsImportFromLocalContacts";
	}
}
