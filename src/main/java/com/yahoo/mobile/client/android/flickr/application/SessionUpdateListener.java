/*
 * When the signed-in account changes to a non-null one, points that user's FlickrDataHub at the
 * SessionManager's sessionCallback; a null account or missing hub changes nothing.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;

final class SessionUpdateListener implements AuthListener {
	private SessionManager manager;
	SessionUpdateListener(SessionManager sessionManager) {
		manager = sessionManager;
	}
	@Override
	public final void onSessionChanged(FlickrSession account) {
		if (account != null) {
			final FlickrDataHub hub = FlickrConfig.getLoader(manager.appContext, account.getUserId());
			if (hub != null) {
				hub.sessionListener = manager.sessionCallback;
			}
		}
	}
}
