/*
 * Runnable that calls connect on the provider's GoogleApiClient; LocationDataProvider submits it
 * after a connection is suspended.
 */
package com.yahoo.analytics.internal;

final class GoogleApiConnectTask implements Runnable{

	private LocationDataProvider provider;

	GoogleApiConnectTask(LocationDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		provider.apiClient.connect();

	}

}
