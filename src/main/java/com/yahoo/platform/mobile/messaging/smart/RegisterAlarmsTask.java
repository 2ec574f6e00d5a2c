/*
 * Restores alarms after a device reboot, since the system clears them then. It walks the stored
 * map of notification ID to trigger time and calls registerAlarm for each entry, so the schedule
 * is rebuilt from persisted state.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.util.Log;
import com.yahoo.platform.mobile.crt.RTComponent;
import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.push.Logger;

import java.util.Map;

/**
 * Register pending alarm after reboot device.
 */
final class RegisterAlarmsTask extends DispatchTask {
    
    private SmartNotificationManager manager;

    RegisterAlarmsTask(final SmartNotificationManager manager, final RTComponent component, final Object... context) {
		super(component, context);
		this.manager = manager;
	}
	
	/**
     * Reset the alarm when the system reboots.
     */
	@Override
	public final void execute() {
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("YSmartNotificationManager", "reRegisterAlarmAfterReboot()");
		}
		
		// Each stored trigger time is registered unchanged, with no check against the current
		// time; an empty map registers nothing.
		for (final Map.Entry<Long, Long> entry : manager.storage.getTriggerTimes().entrySet()) {
			final long notificationID = entry.getKey();
			final long triggerTime = entry.getValue();
			manager.registerAlarm(notificationID, triggerTime);
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("YSmartNotificationManager", "reRegisterAlarmAfterReboot(), register notificationID " + notificationID + " triggerTime " + triggerTime);
			}
		}
	}
}
