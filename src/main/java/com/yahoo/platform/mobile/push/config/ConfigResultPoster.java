/*
 * Delivers a fetch result on the handler's thread. It calls the fetch thread's listener if one is
 * set, then always broadcasts the JSON (possibly null) with the package name, only to receivers
 * holding the push agent permission.
 */
package com.yahoo.platform.mobile.push.config;

import android.content.Intent;

final class ConfigResultPoster implements Runnable {
	private ConfigFetchThread fetchThread;
	private String configJson;

	ConfigResultPoster(ConfigFetchThread fetchThread, String configJson) {
		this.fetchThread = fetchThread;
		this.configJson = configJson;
	}

	@Override
	public final void run() {
		if (fetchThread.listener != null) {
			fetchThread.listener.onConfig(configJson);
		}
		
		Intent intent = new Intent("com.yahoo.snp.android.GET_CONFIG_RESULT");
		intent.putExtra("appID", fetchThread.context.getPackageName());
		intent.putExtra("configure", configJson);
		
		fetchThread.context.sendBroadcast(intent, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
	}
}
