/*
 * Runnable that copies the collaborators and properties given to the StatusProvider constructor
 * into its fields. It also parses the appspid property into appSpaceId.
 */
package com.yahoo.analytics.internal;

import com.yahoo.cookie.CookieService;

import java.util.Properties;

final class LogDirectInitTask implements Runnable{

	private StatusProvider owner;
	private StandardTelemetry settingsProvider;
	private CookieService sessionProvider;
	private DefaultTelemetry deviceProvider;
	private ConfigUploader networkProvider;
	private FileRepository samplingProvider;
	private Properties properties;

	LogDirectInitTask(StatusProvider owner,
			StandardTelemetry settingsProvider,
			CookieService sessionProvider,
			DefaultTelemetry deviceProvider,
			ConfigUploader networkProvider,
			FileRepository samplingProvider,
			Properties properties) {
		this.owner = owner;

		this.settingsProvider = settingsProvider;
		this.sessionProvider = sessionProvider;
		this.deviceProvider = deviceProvider;
		this.networkProvider = networkProvider;
		this.samplingProvider = samplingProvider;
		this.properties = properties;

	}

	@Override
	public final void run() {
		// These fields stay null on the owner until this task has run.
		owner.settingsProvider = this.settingsProvider;
		owner.sessionProvider = this.sessionProvider;
		owner.deviceProvider = this.deviceProvider;
		owner.networkProvider = this.networkProvider;
		owner.samplingProvider = this.samplingProvider;
		owner.properties = this.properties;
		// Long.parseLong throws NumberFormatException when appspid is missing or not a number; the
		// fields above are already assigned by then.
		owner.appSpaceId = Long.parseLong(owner.properties.getProperty("appspid"));
	}

}
