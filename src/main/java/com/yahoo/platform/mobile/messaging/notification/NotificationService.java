/*
 * Started service that handles the user opening or dismissing a messaging notification. It first
 * fires the app's PendingIntent carried in the intent, if there is one, then logs a read or delete
 * analytics event chosen by the intent's action, using the topic, title, local flag and message id
 * extras. Binding is refused and the service is not kept running.
 */
package com.yahoo.platform.mobile.messaging.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.yahoo.platform.mobile.messaging.analytics.MessagingYwaLogger;
import com.yahoo.platform.mobile.push.Logger;

public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service works only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Parcelable p = null;
        try {
            p = intent.getParcelableExtra("appPendingIntent");

            // The instanceof check skips extras of any other Parcelable type; a cancelled
            // PendingIntent is only logged, and the analytics below still run.
            if (p != null && p instanceof PendingIntent)
                ((PendingIntent) p).send();
        } catch (PendingIntent.CanceledException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("NotificationService", "onStartCommand(): exception - " + e);
            }
        }

        final String action = intent.getAction();
        final String eventType = intent.getStringExtra("eventType");
        final String topic = intent.getStringExtra("topic");
        final String contentTitle = intent.getStringExtra("txt");
        // A missing local extra counts as a remote notification.
        final boolean isLocal = intent.getBooleanExtra("local", false);
        final String messageId = intent.getStringExtra("messageID");
        // Any other action sends no analytics event; eventType is used only in the debug line.
        if ("ACTION_MESSAGING_READ_NOTIF".equals(action)) {
            MessagingYwaLogger.logReadNotification(topic, contentTitle, isLocal, messageId);
        } else {
            if ("ACTION_MESSAGING_DELETE_NOTIF".equals(action)) {
                MessagingYwaLogger.logDeleteNotification(topic, contentTitle, isLocal, messageId);
            }
        }
        if (Logger.logLevel <= Log.DEBUG) {
            final StringBuilder log = new StringBuilder();
            log.append("onStartCommand: ")
                    .append("action").append(action)
                    .append(", type=").append(eventType)
                    .append(", topic=").append(topic)
                    .append(", local=").append(isLocal)
                    .append(", messageID=").append(messageId);
            Logger.logDebug("NotificationService", log.toString());
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent, which
        // this method depends on when it reads the intent.
        return START_NOT_STICKY;
    }

}
