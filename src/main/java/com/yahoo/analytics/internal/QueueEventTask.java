package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;

/**
 * Routes to sendEventAsync. owner.globalParams is read at run time, and level is always 100.
 */
final class QueueEventTask implements Runnable{

	private AnalyticsSession owner;
	private String eventName;
	private EventData payload;
	private int crashLogging;

	QueueEventTask(AnalyticsSession owner, String eventName, EventData payload,
			int crashLogging) {
		this.owner = owner;
		this.eventName = eventName;
		this.payload = payload;
		this.crashLogging = crashLogging;
	}

	@Override
	public final void run() {
		owner.statusProvider.sendEventAsync(eventName, payload, owner.globalParams, 100, crashLogging);
	}

}
