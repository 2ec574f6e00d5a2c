/*
 * GCM service implementation: it wires the GCM publisher and registration client and filters
 * incoming messages by their dedup id before dispatching them. The ten most recent dedup ids are
 * loaded from preferences at construction and written back after each change. An accepted message
 * acquires a wake lock, and its id travels with the message through the dispatcher to the
 * publisher.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import java.util.LinkedList;

/* package */public final class GcmPushImpl extends PushServiceBase implements NotificationListener {

    /**
     * Holds the oldest id first; onMessageReceived keeps it at no more than ten entries once it
     * reaches ten.
     */
    private final LinkedList<String> recentIds;

    GcmPushImpl(Context context, PushConfig config) {
        super(context, config);
        transport = new GcmPubImpl(context);
        client = new GcmSubImpl(context, config);

        PushPreferences preferences = PushPreferences.getInstance(context);
        recentIds = preferences.getNotificationIds();
        registerApp();
    }

    @Override
    public final void onMessageReceived(String action, Bundle extras) {
        String dedupid = extras.getString("ONEPUSH_MSG_SDK_GCM_DEDUP_ID");
        // A repeated id is logged and dropped before any wake lock is taken, so there is nothing
        // to release. A message with no dedup id is never treated as a duplicate and is never
        // recorded.
        if ((dedupid != null) && recentIds.contains(dedupid)) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("GCMPushImpl", "duplicated notification ID #" + dedupid);
            }
            com.yahoo.platform.mobile.messaging.analytics.MessagingYwaLogger
                .logDuplicateNotification(dedupid);
            return;
        }

        if (dedupid != null) {
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("GCMPushImpl", "normal notification ID #" + dedupid);
            }
            // The oldest id is evicted before the new one is added; e.g. with ids 1..10 stored, id
            // 11 pushes out 1 and the list becomes 2..11.
            if (recentIds.size() == 10) {
                recentIds.removeFirst();
            }
            recentIds.addLast(dedupid);
            PushPreferences preferences = PushPreferences.getInstance(context);
            preferences.setNotificationIds(recentIds);

            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("GCMPushImpl", "ID cache size is " + recentIds.size() +
                    ", and ids are " + recentIds);
            }
        }

        // The wake lock is held until the publisher releases it, either after the last callback
        // runs or at once when no callback is posted.
        int notifId = WakeLockHelper.acquireWakeLock(context, "GCMPushImpl");

        dispatch(new GcmNotificationTask(this, this, new Object[] {}, extras, notifId));
    }
}
