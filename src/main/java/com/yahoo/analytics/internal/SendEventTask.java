package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;

/**
 * Defers a send through sendEventDefault. owner.globalParams is read when the task runs, not when
 * it is created.
 */
final class SendEventTask implements Runnable{

	private AnalyticsSession owner;
	private String eventName;
	private EventData payload;
	private int crashLogging;

	SendEventTask(AnalyticsSession owner, String eventName, EventData payload,
			int crashLogging) {
		this.owner = owner;
		this.eventName = eventName;
		this.payload = payload;
		this.crashLogging = crashLogging;
	}

	@Override
	public final void run() {
		owner.statusProvider.sendEventDefault(eventName, payload, owner.globalParams, 100, crashLogging);
	}

}
