/*
 * Copies the owner's payload into slot 0 of the caller's array so getCurrentPayload can return it
 * after execute.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.BaseData;

final class PayloadGetterTask implements Runnable {
	private BaseTelemetry owner;
	private BaseData[] result;
	PayloadGetterTask(BaseTelemetry owner, BaseData[] result) {
		this.owner = owner;
		this.result = result;
	}
	@Override
	public final void run() {
	    result[0] = owner.payload;
	}
}
