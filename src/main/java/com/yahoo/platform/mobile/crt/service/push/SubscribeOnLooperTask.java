/*
 * Queued task that adds a message listener to the service's transport, passing the subscription,
 * MessageCallback and Looper as given. The looper is null when reached through subscribe, and
 * transport is read only when the task executes.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Looper;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

final class SubscribeOnLooperTask extends DispatchTask {

	private PushServiceBase client;
	private PushSubscription listener;
	private MessageCallback callback;
	private Looper looper;

	SubscribeOnLooperTask(PushServiceBase client, RTComponent component,
			Object[] datas, PushSubscription listener,
			MessageCallback callback, Looper looper) {
		super(component, datas);
		this.client = client;
		this.listener = listener;
		this.callback = callback;
		this.looper = looper;
	}

	@Override
	public final void execute() {
		client.transport
		.addListener(listener , callback , looper);
	}

}
