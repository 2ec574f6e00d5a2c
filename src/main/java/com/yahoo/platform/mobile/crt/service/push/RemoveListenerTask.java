/*
 * A DispatchTask that holds the listener and callback to remove until the dispatcher runs it on
 * the component's behalf.
 */
package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;

/**
 * Removes the listener and callback from the service's transport when the dispatcher executes this
 * task.
 */
final class RemoveListenerTask extends DispatchTask {

	private PushServiceBase client;
	private PushSubscription listener;
	private MessageCallback callback;

	RemoveListenerTask( PushServiceBase client, RTComponent component,
			Object[] datas, PushSubscription listener,
			MessageCallback callback ) {
		super(component, datas);
		this.client = client;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		// The transport is read from the client when the task runs, not when it is created.
		client.transport
		.removeListener(listener , callback);
	}

}
