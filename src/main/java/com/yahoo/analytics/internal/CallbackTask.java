/*
 * Runnable that runs LifecycleDataProvider.dispatchCallbacks for its provider and notifies the
 * optional listener only after that returns; a null listener is skipped.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class CallbackTask implements Runnable {

	private LifecycleDataProvider session;
	private VoidCallback listener;

	CallbackTask(LifecycleDataProvider session, VoidCallback listener) {
		this.session = session;
		this.listener = listener;
	}

	@Override
	public final void run() {
		LifecycleDataProvider.dispatchCallbacks(session);
		if(listener != null) {
			listener.onComplete();
		}
	}

}
