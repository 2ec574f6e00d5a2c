/*
 * Hands the owner's current payload to each listener, naming target as the source; BaseTelemetry
 * passes itself as both.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.EventListener;

final class NotifyTask implements Runnable {
	private BaseTelemetry owner;
	private BaseTelemetry target;
	NotifyTask(BaseTelemetry owner, BaseTelemetry target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void run() {
		for(EventListener listener : owner.listeners) {
			listener.onEvent(target, owner.payload);
		}
	}
}
