/*
 * Starts device ID requests and holds the state that the fetch and result runnables read. The
 * constructor loads the registration URL and timeouts from ConfigStore once. requestDeviceId
 * checks the network, stores the listener and runs the shared DeviceIdFetchTask on a new thread
 * named getDeviceID.
 */
package com.yahoo.platform.mobile.push.config;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yahoo.platform.mobile.push.ConfigStore;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.ServiceConfig;

public final class DeviceIdHandler {
	int connectTimeout;
	Context context;
	DeviceIdListener listener;
	Handler handler;
	String serverUrl;
	int socketTimeout;
	private Runnable fetchTask;

	public DeviceIdHandler(Context context, Handler handler) {
		fetchTask = new DeviceIdFetchTask(this);
		listener = null;
		this.context = context;
		this.handler = handler;
		
		ConfigStore configStore = new ConfigStore(this.context);

		ServiceConfig sc = configStore.getServiceConfig(12290);
		serverUrl = sc.getRegUrl();
		connectTimeout = sc.getHttpConTimeout();
		socketTimeout = sc.getHttpSoTimeout();

		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo("RegisterHandler", "RegisterHandler() : url = " + serverUrl + "con timeout = " + connectTimeout + ", so timeout = " + socketTimeout);
		}
	}

	public final boolean requestDeviceId(DeviceIdListener deviceIdListener) {
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo("RegisterHandler", "entry getDeviceID()");
		}

		// No thread is started without a network, and the stored listener is left unchanged.
		if (!NetworkHelper.isNetworkAvailable(context, false)) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("RegisterHandler", "getDeviceID() - network not available!");
			}
			return false;
		}

		// The poster reads this field when it runs, so the listener in place at delivery time
		// receives the result.
		listener = deviceIdListener;
		new Thread(fetchTask, "getDeviceID").start();
		return true;
	}
}
