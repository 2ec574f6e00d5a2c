package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.NetworkState;
import com.yahoo.mobile.client.android.flickr.cache.RequestListener;

/**
 * Reacts to session changes for one ActivityBinder: shows an error on unavailable service or lost
 * connectivity, otherwise resumes listening.
 */
final class SessionErrorHandler implements RequestListener {
	private ActivityBinder owner;
	SessionErrorHandler(ActivityBinder binder) {
		owner = binder;
	}
	@Override
	public final void onSessionChanged(NetworkState state) {
		if (state != null) {
			// 105 signals that the Flickr service is unavailable
			if (state.connectionType == 105) {
				ActivityBinder.showError(owner, owner.activity.getString(R.string.flickr_unavailable_error_message));
				return;
			}
			else if (state.networkInfo == null || !state.networkInfo.isConnected()) {
				ActivityBinder.showError(owner, owner.activity.getString(R.string.connection_lost));
				return;
			}
			
			// Reached only when neither error applies; a null state does nothing at all.
			ActivityBinder.startListening(owner);
		}
	}
	@Override
	public final void onSessionCleared() {
		// A cleared session resumes listening without any error check.
		ActivityBinder.startListening(owner);
	}
}
