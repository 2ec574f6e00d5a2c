/*
 * Records the latest network state on the SessionManager and forwards it to the manager's
 * listeners; a refresh clears the stored session to null before forwarding.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.cache.NetworkState;
import com.yahoo.mobile.client.android.flickr.cache.RequestListener;

final class SessionEventDispatcher implements RequestListener {
	private SessionManager manager;
	SessionEventDispatcher(SessionManager sessionManager) {
		manager = sessionManager;
	}
	@Override
	public final void onEvent(NetworkState state) {
		if (state != null) {
			manager.session = state;
			// Iterates a CopyOnWriteArrayList snapshot, so listeners can add or remove themselves
			// during dispatch.
			for (final RequestListener listener : manager.listeners) {
				listener.onEvent(state);
			}
		}
	}
	@Override
	public final void onRefresh() {
		manager.session = null;
		for (final RequestListener listener : manager.listeners) {
			listener.onRefresh();
		}
	}
}
