/*
 * Runnable that reads enable_location_logging, defaulting to true, into locationEnabled. Only the
 * text false, in any letter case, disables location; any other value enables it.
 */
package com.yahoo.analytics.internal;

final class LocationSettingTask implements Runnable{

	private LocationDataProvider provider;

	LocationSettingTask(LocationDataProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void run() {
		final String locationLoggingValue = provider.properties.getProperty("enable_location_logging","true");
		if(locationLoggingValue.equalsIgnoreCase("false")) {
			provider.locationEnabled = false;
		} else {
			provider.locationEnabled = true;
		}
	}

}
