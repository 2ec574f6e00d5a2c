/*
 * On its first run, fills the StatusProvider's user agent, geo host and sampling value from its
 * properties and file repository. It then sets initialized, so later runs only complete the
 * listener. It reads owner.properties and samplingProvider, which exist only once
 * LogDirectInitTask has run.
 */
package com.yahoo.analytics.internal;

import android.content.Context;
import android.os.Build;

import com.yahoo.d.a.event.StringUtils;
import com.yahoo.d.a.event.VoidCallback;

final class LogDirectFlushTask implements Runnable{

	private StatusProvider owner;
	private VoidCallback listener;
	
	LogDirectFlushTask(StatusProvider owner, VoidCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		if(!owner.initialized) {
			String appName = owner.properties.getProperty("appname");
			// A missing or empty appname shows as not set in the user agent, e.g.
			// ExampleClient/1.0 (not set; 2.1) when appvers is 2.1.
			if(StringUtils.isEmpty(appName)) { 
				appName = "not set";
			}
			String appveri = owner.properties.getProperty("appvers");
			if(StringUtils.isEmpty(appveri)) {
				Context context = owner.samplingProvider.context;
				appveri = StringUtils.getAppVersion(context);
			}
			String apiVers = StringUtils.getSdkCodename();
			owner.userAgent = "ExampleClient/1.0 (" + appName + "; " + appveri + "); (Linux; U; Android " + Build.VERSION.RELEASE + "; " 
					+ Build.PRODUCT + " Build/" + apiVers + ");";
			String overridableHostname = owner.properties.getProperty("__overridable_geo_server");
			if(StringUtils.isEmpty(overridableHostname)) { 
				owner.geoHost = "collector.example";
			} else {
				owner.geoHost = overridableHostname;
			}
			// sendToLogDirect drops any event whose sample rate is at or below this value.
			owner.samplingValue = owner.samplingProvider.countFiles();
			// diagnostic message, not logged
			final String msg = "SamplingValue has been set to " + owner.samplingValue;
			owner.initialized = true;
		}
		if(listener != null) listener.onComplete();
	}

}
