/*
 * Runnable that writes a new ACTIVITY_RESUMED event into the provider's shared activityEvent field
 * and then calls dispatchActivity on that provider.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.ActivityEvent;
import com.yahoo.d.a.event.ActivityType;

final class ActivityResumedTask implements Runnable{

	private LifecycleDataProvider session;

	ActivityResumedTask(LifecycleDataProvider session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.activityEvent = new ActivityEvent(ActivityType.ACTIVITY_RESUMED);
		session.dispatchActivity();
	}

}
