/*
 * Tracks network connectivity and screen-lock state from system broadcasts. On a connectivity
 * broadcast it recomputes networkConnected and pushes it to the listener. Screen-off, screen-on
 * and user-present broadcasts only update screenLocked, and only while a listener is set. Any
 * exception is logged rather than thrown, and networkConnected doubles as the fallback answer when
 * the live network query fails.
 */
package com.yahoo.videoads.events;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.videoads.privacy.PrivacyLevel;
import com.yahoo.videoads.logging.AppLogger;

public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * May be null; network changes are then only logged, and screen broadcasts are skipped
	 * entirely.
	 */
	private NetworkStateListener listener;
	/**
	 * Last known connectivity; starts false and is returned by isNetworkConnectionAvailableNow if
	 * the system query throws.
	 */
	private boolean networkConnected;
	private String tag;
	private boolean screenLocked;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Catches everything so a failing system service or logger never escapes onReceive.
		try {
			// Network state change
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				AppLogger.log(tag + ": Network state change received", PrivacyLevel.WHOLE_WORLD);
				// When the broadcast reports no connectivity, the state is set to false without
				// querying the system; the listener is told the state either way.
				if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)){
					networkConnected = false;
				} else {
					networkConnected = isNetworkConnectionAvailableNow(context);
				}
				if(listener != null) {
					listener.onNetworkStateChanged(networkConnected);
				}
				AppLogger.log(tag + ": Current network state is " + networkConnected, PrivacyLevel.WHOLE_WORLD);
			}
			
			// Screen-off is taken as locked without asking the keyguard.
			if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && listener != null) {
				AppLogger.log(tag + ": Phone lock state change received: " + "Current state:LOCKED", PrivacyLevel.WHOLE_WORLD);
				if (!screenLocked)screenLocked = true;
			}

			if((Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) && listener != null) {

				//get the current state of phone lock
				KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				// True while the keyguard is showing, so a screen-on with the lock screen still up
				// stays LOCKED, and user-present normally gives UNLOCKED.
				boolean isLocked = km.inKeyguardRestrictedInputMode();
				AppLogger.log(tag+": Phone lock state change received: " + "Current state:" + (isLocked ? "LOCKED":"UNLOCKED"), PrivacyLevel.WHOLE_WORLD);
				if (screenLocked != isLocked)screenLocked = isLocked;
			}

		}
		catch (Exception e) {
			AppLogger.logError(tag + ": Following exception occured while receiving the BroadCast!!!", PrivacyLevel.YAHOO_SENSITIVE, e);
		}
	}
	
	/**
	 * Gets current network state.
	 * @param context - Context
	 * @return returns boolean value as true if network is connected else returns false
	 */
	public final boolean isNetworkConnectionAvailableNow(Context context){
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connMgr == null){
				return false;
			}
			else {
				NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
				// No active network, as in airplane mode, yields null and thus false.
				return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
			}
		}
		catch (Exception e) {
			AppLogger.logError("YNotificationReceiver:isNetworkConnectionAvailableNow: Following exception occured while getting current network state:", PrivacyLevel.YAHOO_SENSITIVE, e);
			// Returns the previous state rather than false, so a failed query does not flip the
			// reported connectivity.
			return networkConnected;
		}
	}
}
