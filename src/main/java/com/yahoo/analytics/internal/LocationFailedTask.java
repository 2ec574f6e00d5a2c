/*
 * Runnable that reruns checkState on the provider after the Play services connection fails.
 */
package com.yahoo.analytics.internal;

final class LocationFailedTask implements Runnable{

	private LocationDataProvider provider;

	LocationFailedTask(LocationDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		provider.checkState();
	}

}
