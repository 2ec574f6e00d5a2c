/*
 * Forwards each Android activity lifecycle callback to a LifecycleDataProvider. The created,
 * destroyed and save-instance-state callbacks go to the static reset, release and clearCache. The
 * paused, resumed, started and stopped callbacks go to startListening, stopListening,
 * pauseTracking and resumeTracking on the held provider. No callback reads its activity or bundle
 * argument.
 */
package com.yahoo.analytics.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

/**
 * ActivityLifecycleCallbacks exists from API level 14, which this annotation marks.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

	private LifecycleDataProvider session;

	/**
	 * Created by LifecycleDataProvider.registerLifecycleCallbacks.
	 */
	ActivityLifecycleListener(LifecycleDataProvider session) {
		this.session = session;

	}

	@Override
	public final void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {
		LifecycleDataProvider.reset();

	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		LifecycleDataProvider.release();

	}

	@Override
	public final void onActivityPaused(Activity activity) {
		session.startListening();

	}

	@Override
	public final void onActivityResumed(Activity activity) {
		session.stopListening();

	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		LifecycleDataProvider.clearCache();

	}

	@Override
	public final void onActivityStarted(Activity activity) {
		session.pauseTracking();

	}

	@Override
	public final void onActivityStopped(Activity activity) {
		session.resumeTracking();

	}
}
