/*
 * Holds one pending app token request: its request id, app id, expiry, background flag and retry
 * count, plus an optional ReportListener that handleIntent forwards intents to. After construction
 * only the listener and the try count can change.
 */
package com.yahoo.platform.mobile.push;

import android.content.Intent;

import com.yahoo.platform.mobile.push.config.ReportListener;

public final class AppTokenRequest {
	private String appId;
	private int reqId;
	private long expire;
	private boolean background;

	private int tryCount;
	private ReportListener callback;

	public AppTokenRequest(int id, String app, long exp, boolean isBg, int count, ReportListener c) {
		appId = app;
		reqId = id;
		expire = exp;
		background = isBg;
		tryCount = count;
		callback = c;
	}

	public final String getAppId() {
		return appId;
	}

	public final long getExpire() {
		return expire;
	}

	public final int getReqId() {
		return reqId;
	}

	public final void setCallback(ReportListener c) {
		callback = c;
	}

	public final boolean isBackground() {
		return background;
	}

	public final void setTryCount(int count) {
		tryCount = count;
	}

	public final int getTryCount() {
		return tryCount;
	}

	/**
	 * Returns false when no listener is attached, as with requests rebuilt from a sync broadcast,
	 * which pass null.
	 */
	public final boolean handleIntent(Intent intent) {
		if (callback != null) {
			return callback.handleIntent(intent);
		}
		return false;
	}
}
