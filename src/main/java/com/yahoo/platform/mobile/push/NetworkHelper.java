/*
 * Answers two network questions from ConnectivityManager: whether a connected active network
 * exists, and whether the network has changed enough that a caller should restart its notification
 * handling. The change check keeps static state across calls: the last recorded network type (-1
 * for none) and the last Wi-Fi SSID. It updates that state only when it reports a change or finds
 * no active network.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public final class NetworkHelper {
	/**
	 * Returns false when the service is missing, when checkBgData is set and the system's
	 * background data setting is off, or when there is no active network or it is not connected.
	 */
	public static boolean isNetworkAvailable(Context context, boolean checkBgData) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("NetworkHelper", "networkAvailable() - can not get service!");
			}
			return false;
		}

		if (checkBgData && !connMgr.getBackgroundDataSetting()) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("NetworkHelper", "networkAvailable() - do not allow back ground data connection!");
			}
			return false;
		}

		NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
			if (Logger.logLevel <= Log.INFO) {
				Logger.logInfo("NetworkHelper", "networkAvailable() - active network type : " + mNetworkInfo.getTypeName());
			}
			return true;
		}

		if (Logger.logLevel <= Log.ERROR) {
			Logger.logError("NetworkHelper", "networkAvailable() - no active network!");
		}
		return false;
	}

	/**
	 * -1 means no network is recorded yet; the next call that finds an active network reports a
	 * change.
	 */
	private static int currentNetworkType = -1;
	private static String lastWifiSSID = null;

	public static boolean checkNetworkChange(Context context, boolean force) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("NetworkHelper", "checkNetworkChange() - can not get service!");
			}
			return false;
		}
		
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("NetworkHelper", "checkNetworkChange() - no active network!");
			}
			currentNetworkType = -1;
			lastWifiSSID = null;
			return false;
		}

		int oldNetworkType = currentNetworkType;
		int networkType = info.getType();

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("NetworkHelper", "checkNetworkChange() - oldType=" + oldNetworkType + ", type=" + networkType);
		}

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 

		// First active network after none: record its type, and its SSID if it is Wi-Fi, and
		// report a change.
		if (oldNetworkType == -1) {
			// First network change
			currentNetworkType = networkType;
			if (currentNetworkType == ConnectivityManager.TYPE_WIFI) {
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				lastWifiSSID = wifiInfo.getSSID();
			} else {
				lastWifiSSID = null;
			}
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("NetworkHelper", "checkNetworkChange() - first network type switch, so need to restart notification handler!");
			}
			return true;
		} else if (oldNetworkType != networkType) {
			NetworkInfo oldInfo = connMgr.getNetworkInfo(oldNetworkType);
			if (oldInfo == null || oldInfo.getState() == NetworkInfo.State.DISCONNECTED) {
				currentNetworkType = networkType;
				if (currentNetworkType == ConnectivityManager.TYPE_WIFI) {
					WifiInfo wifiInfo = wifi.getConnectionInfo();
					if (wifiInfo != null) {
						lastWifiSSID = wifiInfo.getSSID();
					} else {
						lastWifiSSID = null;
					}
				} else {
					lastWifiSSID = null;
				}
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("NetworkHelper",
							"checkNetworkChange() - network type switch, so need to restart notification handler! currentType:" + currentNetworkType);
				}
				return true;
			}
		} else {
			// When the type is unchanged, only a Wi-Fi network with a recorded SSID can report a
			// change, and only when its current SSID is non-null and differs from the recorded
			// one.
			if (lastWifiSSID != null) {
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					WifiInfo wifiInfo = wifi.getConnectionInfo();
					
					String wifiSSID = wifiInfo.getSSID();
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug("NetworkHelper", "checkNetworkChange() - currentWifiSSID=" + lastWifiSSID + ", wifiSSID=" + wifiSSID);
					}
					if (wifiSSID != null && !wifiSSID.equals(lastWifiSSID)) {
						currentNetworkType = networkType;
						lastWifiSSID = wifiSSID;
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug("NetworkHelper",
									"checkNetworkChange() - network wifi switch, so need to restart notification handler! currentType:"
											+ currentNetworkType);
						}
						return true;
					}
				}
			}
		}

		return false;
	}
}
