package com.yahoo.platform.mobile.messaging.smart;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.push.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage Smart Notification.
 */
public final class SmartNotificationManager extends RTComponent {
	/**
	 * Lazily created process-wide singleton, guarded by the synchronized getInstance.
	 */
	private static SmartNotificationManager instance;

	public synchronized static SmartNotificationManager getInstance(final Context context) {
		if (instance == null)
			instance = new SmartNotificationManager(context.getApplicationContext());
		return instance;
	}

	Context context;
	NotificationHandler handler;
	/**
	 * Receives notifications the pre-handle step forwarded and reports a TriggerInfo to
	 * processListener.
	 */
	NotificationProcessor dispatcher2;
	
	/**
	 * The three listeners are created once and reused; each turns a handler or processor result
	 * into a task dispatched on this component.
	 */
	final TriggerResultCallback preHandleListener;
	final BooleanResultCallback postHandleListener;
	final ProcessorCallback processListener;
	final SmartNotificationStorage storage;

	///////////////////////////////////////////////////////////////

	/**
	 * Create new SmartNotificationManager instance.
	 * 
	 * @param context application context
	 */
	private SmartNotificationManager(final Context context) {
		this.context = context;
		this.handler = new DefaultNotificationHandler();
		this.dispatcher2 = new ProcessorChain();
		this.preHandleListener = new PreHandleCallback(this);
		this.postHandleListener = new PostHandleCallback(this);
		this.processListener = new ProcessCallback(this);
		this.storage = new PreferenceNotificationStorage(context);
	}

	/**
	 * Determine if given notification payload is for smart notifications. "meta" block contains "smart" key
	 * and the payload has an alert body.
	 * 
	 * @param payload notification payload
	 * @return true if the payload is a smart notification
	 */
	public static boolean isSmartNotification(final JSONObject payload) {
		// Null payload short-circuits to false; both meta.smart and spsh.alert.body must be
		// present as strings.
		boolean result = payload != null && getSmartNotificationInfo(payload) != null && getSmartNotificationAlertBody(payload) != null;
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("YSmartNotificationManager", "isSmartNotification(), " + result);
		}
		return result;
	}
	
	/**
	 * Retrieve meta.smart infromation associated with given notification payload. Return null if data is not present.
	 * @param payload a notification payload, 
	 * @return meta.smart information
	 */
	private static String getSmartNotificationInfo(final JSONObject payload) {
		try {
			// Any missing key along the path throws JSONException and yields null, so callers only
			// need a null check.
			return payload.getJSONObject("meta").getString("smart");
			
		} catch (final JSONException e) {
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("YSmartNotificationManager", "getSmartNotificationInfo(), JSONException");
			}
			
			return null;
		}
	}
	
	/**
	 * Retrieve alert body associated with given notification payload. At this point, it supports current "spsh.alert.body" structure
	 * @param payload notification payload
	 * @return alert body, or null if not present
	 */
	static String getSmartNotificationAlertBody(final JSONObject payload) {
	    try {
	        // Missing spsh, alert or body all end in null rather than an exception.
	        return payload.getJSONObject("spsh").getJSONObject("alert").getString("body");
	        
	    } catch (final JSONException e) {
	        if (Logger.logLevel <= Log.DEBUG) {
	            Logger.logDebug("YSmartNotificationManager", "getSmartNotificationAlertBody(), JSONException");
	        }
	        
	        return null;
	    }
	}

	/**
	 * Manage smart notification.
	 * 
	 * @param payload notification payload
	 */
	public final void manageSmartNotification(final JSONObject payload) {
		// Runs the storage and handling work through dispatch instead of on the caller's thread.
		dispatch(new ManageNotificationTask(this, this, new Object[0], payload));
	}

	/**
	 * Manage smart notification. Store notification payload and process notification
	 * @param payload notification payload
	 */
	void doManageSmartNotification(final JSONObject payload) {
		// A non-positive ID means the save failed; nothing is handled or removed in that case.
		final long notificationID = storage.save(payload);
		if (notificationID > 0) {
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("YSmartNotificationManager", "doManageSmartNotification(), stored the notification, notification ID is " + notificationID);
			}
			
			// when the notification payload is prepared correctly, handle smart notification
			final SmartNotification notification = new SmartNotification(notificationID, payload);
			// The notification now lives in storage; every later branch either removes it or
			// records trigger info for it.
			handler.handleTriggerResult(notification, preHandleListener);

		} else if (Logger.logLevel <= Log.WARN) {
			Logger.logWarn("YSmartNotificationManager", "doManageSmartNotification(), failed to store the notification");
		}
	}

	/**
	 * Remove the notification from the storage.
	 * @param notificationID ID of the notification to remove
	 * @return result reported by the storage
	 */
	boolean removeNotificationFromStorage(final long notificationID) {
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("YSmartNotificationManager", "removeNotificationFromStorage(), remove the notification, notification ID is " + notificationID);
		}
		return storage.remove(notificationID);
	}
	
	/**
	 * Register dedicated notification receiver with PendingIntent.
	 * @param notificationID notification ID
	 * @param triggerAtMillis trigger time in {@code System.currentTimeMillis} time base
	 */
	void registerAlarm(final long notificationID, final long triggerAtMillis) {
		// The action is the notification ID, so intents for different notifications do not compare
		// equal and each gets its own PendingIntent; the same ID reuses and replaces its alarm.
		final Intent intent = new Intent(context, TimeBasedSmartNotificationReceiver.class)
												.setAction(String.valueOf(notificationID))
												.putExtra("notificationID", notificationID);
		
		// No flags: an existing matching PendingIntent is reused as is.
		final int flag = 0;
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP uses wall-clock time and wakes the device; triggerAtMillis must be in
		// System.currentTimeMillis base.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
	}

	/**
	 * Post smart notification with its alert body as ticker and notification text. It launches current application when notification is clicked. 
	 * @param notification notification info
	 */
	void postSmartNotification(final SmartNotification notification) {
		// launch the application when notification is clicked
		final String packageName = context.getPackageName();
		final Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// FLAG_UPDATE_CURRENT refreshes extras on the shared request code 0, since every
		// notification uses the same launch intent.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		final String alertBody = getSmartNotificationAlertBody(notification.getPayload());
		String ticker = alertBody;
		if (ticker == null) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("YSmartNotificationManager", "postSmartNotification(), null alert body");
			}
			
			// Fallback text so a notification is still shown when the stored payload lacks an
			// alert body.
			ticker = "smart notificaiton";
		}

		final Notification androidNotification = new NotificationCompat.Builder(context)
				.setTicker(ticker)
				.setContentTitle(ticker)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed ID 0: each posted smart notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(0, androidNotification);
	}
}
