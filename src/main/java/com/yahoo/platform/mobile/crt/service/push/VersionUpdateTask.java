/*
 * Queued from the PushServiceBase constructor to bring analytics and stored preferences up to
 * date. It reports Google Play services availability once, guarded by a stored flag, re-applies
 * any stored bucket as a global analytics parameter, and stores the current messaging SDK version
 * string.
 */
package com.yahoo.platform.mobile.crt.service.push;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.messaging.analytics.MessagingYwaLogger;

final class VersionUpdateTask extends DispatchTask {

	private PushServiceBase service;
	
	VersionUpdateTask(PushServiceBase service, RTComponent component, Object... datas) {
		super(component, datas);
		this.service = service;
	}

	@Override
	public final void execute() {
		final PushPreferences prefs = PushPreferences.getInstance(service.context);
		if (!prefs.isGcmAnalyticsEnabled()) {
			// Only ConnectionResult.SUCCESS counts as available; any other result is reported as
			// false.
			boolean isGooglePlayServiceExist = GooglePlayServicesUtil.isGooglePlayServicesAvailable(service.context) == ConnectionResult.SUCCESS;
			MessagingYwaLogger.logGcmSupport(isGooglePlayServiceExist);
			prefs.enableGcmAnalytics();
		}
		if (prefs.hasBucket()) {
			MessagingYwaLogger.setBucket(prefs.getBucket());
		}
		if (!"3.0.0".equals(prefs.getMessagingSdkVersion())) {//app from old sdk is upgraded
			prefs.setMessagingSdkVersion("3.0.0");
		}
	}

}
