/*
 * Turns network state events into showing or dismissing a session error on the owning
 * ActivityBinder, choosing the unavailable message, the connection-lost message, or dismissal. A
 * refresh always dismisses.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.NetworkState;
import com.yahoo.mobile.client.android.flickr.cache.RequestListener;

final class SessionErrorHandler implements RequestListener {
	private ActivityBinder owner;
	SessionErrorHandler(ActivityBinder binder) {
		owner = binder;
	}
	@Override
	public final void onEvent(NetworkState state) {
		// A null state changes nothing. The 105 check runs first, so it takes priority even when
		// the network reports itself connected.
		if (state != null) {
			// 105 signals that the Flickr service is unavailable
			if (state.connectionType == 105) {
				owner.showSessionError(owner.activity.getString(R.string.flickr_unavailable_error_message));
				return;
			}
			else if (state.networkInfo == null || !state.networkInfo.isConnected()) {
				owner.showSessionError(owner.activity.getString(R.string.connection_lost));
				return;
			}
			
			owner.dismissSessionError();
		}
	}
	@Override
	public final void onRefresh() {
		owner.dismissSessionError();
	}
}
