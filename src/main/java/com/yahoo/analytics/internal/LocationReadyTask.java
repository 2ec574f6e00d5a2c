/*
 * Runnable that marks the provider ready, so later flushes skip reconnecting, then rebuilds its
 * payload.
 */
package com.yahoo.analytics.internal;

final class LocationReadyTask implements Runnable{

	private LocationDataProvider provider;

	LocationReadyTask(LocationDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		provider.locationReady = true;
		provider.checkState();
	}

}
