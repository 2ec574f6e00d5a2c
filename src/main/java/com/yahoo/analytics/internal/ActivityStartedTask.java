/*
 * Runnable that writes a new ACTIVITY_STARTED event into the provider's shared activityEvent field
 * and then calls dispatchActivity on that provider.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.ActivityEvent;
import com.yahoo.d.a.event.ActivityType;

final class ActivityStartedTask implements Runnable{

	private LifecycleDataProvider session;

	ActivityStartedTask(LifecycleDataProvider session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.activityEvent = new ActivityEvent(ActivityType.ACTIVITY_STARTED);
		session.dispatchActivity();
	}

}
