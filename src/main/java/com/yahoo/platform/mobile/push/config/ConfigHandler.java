package com.yahoo.platform.mobile.push.config;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yahoo.platform.mobile.push.ConfigStore;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.ServiceConfig;

/**
 * Starts a config fetch on a background thread; the result reaches the caller through the given
 * handler, never on the calling thread.
 */
public class ConfigHandler {
	private Context context;
	private Handler handler;
	private final String logTag;

	/**
	 * Constructor to init ConfigHandler instance
	 * 
	 * @param context
	 *            application context
	 * @param handler
	 *            handler the fetch result is posted to
	 */
	public ConfigHandler(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		logTag = "ConfigHandler@" + context.getPackageName();
	}

	/**
	 * @param isBackground
	 *            background update flag
	 * @param listener
	 *            to attach to fetch process
	 * @return true if the fetch thread was started
	 */
	public final boolean getConfig(boolean isBackground, ConfigListener listener) {
		// The logged isBackground value is always false, whatever the caller passes; the parameter
		// is otherwise unused here.
		if (Logger.logLevel <= Log.INFO) {
			Logger.logInfo(logTag, "entry getConfig() : isBackground = " + false);
		}

		// make sure the device has network before spawning configure thread
		if (!NetworkHelper.isNetworkAvailable(context, false)) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError(logTag, "getConfig() - return false, error parameters!");
			}
			return false;
		}

		// A fresh ConfigStore is read on every call, so config changes are picked up by the next
		// fetch.
		ConfigStore configStore = new ConfigStore(context);

		ServiceConfig sc = configStore.getServiceConfig(536577);

		String url = sc.getCfgServer();

		// Only null is rejected here; an empty url still starts the thread, and the failure then
		// surfaces as a null result.
		if (url == null) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError(logTag, "getConfig() : return false due to empty server url");
			}
			return false;
		} else {
			if (Logger.logLevel <= Log.INFO) {
				Logger.logInfo(logTag, "getConfig() : url = " + url + ", con timeout = "
						+ sc.getHttpConTimeout() + ", so timeout = " + sc.getHttpSoTimeout());
			}
		}

		// A new thread per call; concurrent calls each post their own result.
		new ConfigFetchThread(context, handler, listener, sc).start();
		return true;
	}
}
