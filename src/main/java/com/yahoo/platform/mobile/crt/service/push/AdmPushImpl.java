/*
 * Receives ADM push messages, drops any whose dedup ID was already seen, and hands the rest to a
 * NotificationTask on the dispatcher together with a wake lock ID. The last ten dedup IDs are kept
 * and written to PushPreferences after each new one, so the duplicate check survives restarts.
 * Registration results reach the client through notifyRegistration and a RegistrationTask.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import java.util.LinkedList;

public final class AdmPushImpl extends PushServiceBase implements NotificationListener {

    /**
     * Oldest ID first; loaded from PushPreferences in the constructor and saved back after every
     * change.
     */
    private final LinkedList<String> recentNotificationIds;

    AdmPushImpl(Context context, PushConfig config) {
        super(context, config);
        transport = new AdmMessageConverter(context);
        client = new AdmRegistrationTask(context, config);
        recentNotificationIds = PushPreferences.getInstance(context).getNotificationIds();
        registerApp();
    }

    @Override
    public final void onMessageReceived(String type, Bundle bundle) {
        final String notificationId =
                bundle.getString("ONEPUSH_MSG_SDK_ADM_DEDUP_ID");
        // A message without the dedup key skips both the duplicate check and the cache, and is
        // always dispatched.
        if (notificationId != null
                && recentNotificationIds.contains(notificationId)) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("ADMPushImpl", "duplicated notification ID #" + notificationId);
            }
            com.yahoo.platform.mobile.messaging.analytics.MessagingYwaLogger.logDuplicateNotification(notificationId);
            return;
        }

        if (notificationId != null) {
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("ADMPushImpl", "normal notification ID #" + notificationId);
            }
            // Caps the cache at ten: with ten IDs stored, the oldest is removed before the new one
            // is appended, so the size stays at ten.
            if (recentNotificationIds.size() == 10) {
                recentNotificationIds.removeFirst();
            }

            recentNotificationIds.addLast(notificationId);
            PushPreferences.getInstance(context).setNotificationIds(recentNotificationIds);
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("ADMPushImpl", "ID cache size is " + recentNotificationIds.size() + ", and ids are " + recentNotificationIds);
            }
        }

        // Returns 0 when the app lacks the WAKE_LOCK permission; the ID travels with the task to
        // the transport.
        int wakeLockId = WakeLockHelper.acquireWakeLock(context, "ADMPushImpl");
        dispatch(new NotificationTask(this, this, new Object[]{}, bundle, wakeLockId));
    }


    protected final void notifyRegistration(String regId, String errorMessage) {
        dispatch(new RegistrationTask(this, this, new Object[]{}, regId, errorMessage));
    }
}
