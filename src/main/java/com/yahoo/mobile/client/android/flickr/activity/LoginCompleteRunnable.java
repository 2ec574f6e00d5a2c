/*
 * Completes a successful sign-in on the main thread. It records the account creation date and the
 * user type from the flag it was given, logs the sign-in with the account GUID, and notifies
 * LaunchActivity that login is done.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;

import java.util.HashMap;
import java.util.Map;

final class LoginCompleteRunnable implements Runnable {
	private FlickrAuthResponseHandler authListener;
	private boolean loggedIn;

	LoginCompleteRunnable(FlickrAuthResponseHandler authListener,
			boolean loggedIn) {
		this.authListener = authListener;
		// Receives the newRegistration flag computed by FlickrAuthResponseHandler, not a signed-in
		// state.
		this.loggedIn = loggedIn;
	}

	@Override
	public final void run() {
		UserProperties.recordAccountCreatedDate(authListener.owner.accountDate);
		UserProperties.recordUserType(this.loggedIn);

		final Map<String, Object> analyticsData = new HashMap();
		analyticsData.put("guid", authListener.account.getGuid());
		AnalyticsTracker.logSignInCompleted(analyticsData);

		LaunchActivity.notifyLoginComplete(null);
	}
}
