/*
 * Appends one listener to a telemetry object's listener list, run as a task on that object's
 * executor so the list changes there.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.EventListener;

final class AddListenerTask implements Runnable {
	private BaseTelemetry owner;
	private EventListener listener;
	AddListenerTask(BaseTelemetry owner, EventListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	@Override
	public final void run() {
		owner.listeners.add(listener);
	}
}
