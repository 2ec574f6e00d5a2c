/*
 * Runnable behind each flush. Until the provider is ready it calls connectGoogleApi, which also
 * obtains the managers checkState needs. It then rebuilds the payload and completes the listener.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class LocationUpdateTask implements Runnable{

	private LocationDataProvider provider;
	private VoidCallback listener;

	LocationUpdateTask(LocationDataProvider provider, VoidCallback listener) {
		this.provider = provider;
		this.listener = listener;
	}

	@Override
	public final void run() {
		if(!provider.locationReady) {
			provider.connectGoogleApi();
		}
		provider.checkState();
		if(listener != null) listener.onComplete();
	}

}
