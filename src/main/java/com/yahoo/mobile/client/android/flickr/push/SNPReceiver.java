/*
 * Handles broadcasts from the push agent, choosing a branch by the intent action. A token response
 * with result 0 stores the app token in the application object and passes it, with the device id,
 * to a PushTokenTask run by the task dispatcher; any other result is only logged. A notification
 * broadcast parses its JSON payload into an SnpNotification and posts a system notification that
 * opens FlickrHomeActivity2 when tapped. It also raises a running count kept in the application
 * object by one and announces the new count by broadcast. The reset action hands over to
 * PushAgentManager, and the remaining actions only log or read extras.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.PushTokenTask;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import org.json.JSONException;

public class SNPReceiver extends BroadcastReceiver {
    public SNPReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is rejected at once, because every branch below reads its action.
        if (intent == null) {
            throw new IllegalArgumentException("The Intent object can not be null.");
        }

        Bundle extras = intent.getExtras();
        // Missing extras are only logged here, and processing goes on to the action checks.
        if (extras == null) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.error("SNPReceiver", "The Intent object did not contain any extras.");
            }
        }

        String action = intent.getAction();

        if (action.equals("com.yahoo.snp.android.GET_APP_TOKEN_RSP")) {
            Logger.debug("SNPReceiver", "signin-pushapptoken");
            // When the result extra is missing it reads as -1, so the error branch runs and logs
            // code -1.
            int result = intent.getIntExtra("result", -1);
            switch (result) {
                case 0: {
                    FlickrApplication.getInstance().setPushAppToken(
                            extras.getString("appToken"));
                    Logger.debug("SNPReceiver", "signin-pushapptoken received");

                    // The same token string stored above is handed to the task, together with the
                    // device id from Analytics and a callback bound to this receiver.
                    PushTokenTask task = PushTokenTask.create(
                            new TokenCallback(this),
                            null,
                            extras.getString("appToken"),
                            Analytics.getDeviceId());
                    TaskDispatcher.getInstance().execute(task);
                    break;
                }

                default: {
                    if (Logger.logLevel <= Log.ERROR) {
                        String errMsg;
                        errMsg = extras.getString("errMsg");
                        // A null or empty message is replaced so that the log line always ends in
                        // readable text.
                        if (errMsg == null || errMsg.isEmpty()) {
                            errMsg = "no error message";
                        }
                        Logger.error("SNPReceiver",
                                "An error [code:" + String.valueOf(result) + "] occurred while requesting the SNP Token: " + errMsg);
                    }
                }
            }
        } else if (action.equals("com.yahoo.snp.android.notif." + context.getPackageName())) {

            Bundle b = intent.getExtras();
            if (b != null) {
                String json = b.getString("notification");
                SnpNotification snpNotification = new SnpNotification();
                try {
                    // A parse failure is only printed, and the partly filled notification is still
                    // used for the title and message below.
                    snpNotification.parse(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String message = snpNotification.getMessage(context);

                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.debug("SNPReceiver", "Received SNP Push notification:");
                }

                NotificationCompat.Builder builder;
                // The count is read before building and written back only after notify. A build
                // failure returns from the catch and leaves the stored count as it was. For
                // example, a stored 2 becomes 3 and is shown as the notification number.
                int notificationNumber = FlickrApplication.getInstance().getNotificationNumber();
                try {
                    notificationNumber++; // increase number by one
                    builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.icn_dots_color)
                            .setContentTitle(snpNotification.getTitle()).setAutoCancel(true)
                            .setTicker(snpNotification.getTitle() + " " + message);
                    NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();

                    // Without a message, the title becomes the text only for the generic type; any
                    // other type leaves the content text unset.
                    if (message != null) {
                        builder.setContentText(message);
                        s.bigText(message);
                    } else if (snpNotification.getType() != null
                            && snpNotification.getType().equals("generic")) {
                        builder.setContentText(snpNotification.getTitle());
                        s.bigText(snpNotification.getTitle());
                    }
                    builder.setStyle(s);
                    // After the increment the count is positive for any stored value of zero or
                    // more, so the number is shown and the content info is set to an empty string.
                    if (notificationNumber > 0) {
                        builder.setNumber(notificationNumber);
                        builder.setContentInfo("");
                    }
                } catch (Exception ex) {
                    if (Logger.logLevel <= Log.ERROR) {
                        Logger.errorWithThrowable("SNPReceiver", "Error while sending notification: ", ex);
                    }
                    return;
                }
                // DEFAULT_ALL applies the default sound, vibration and lights to this
                // notification.
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);

                // intent that opens the home screen
                Intent mIntent = new Intent(context, FlickrHomeActivity2.class);

                // Intents that differ in action are different to PendingIntent matching. Putting
                // the payload in the action therefore gives each distinct payload its own
                // PendingIntent under request code 0, instead of one shared intent updated in
                // place.
                mIntent.setAction("com.flickr" + json);

                Bundle mBundle = new Bundle();
                mBundle.putBoolean("launch_activity", true);

                mIntent.putExtras(mBundle);

                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds the activities declared as parents of the home activity beneath it, so Back
                // from the opened screen walks that chain.
                stackBuilder.addParentStack(FlickrHomeActivity2.class);
                stackBuilder.addNextIntent(mIntent);
                // If a matching PendingIntent already exists, FLAG_UPDATE_CURRENT keeps it and
                // replaces its extras with these.
                PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);

                Notification currentNotification = builder.build();
                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Because the id is fixed, each new push replaces the notification already shown
                // under it instead of adding another one.
                notificationManager.notify(232323, currentNotification);

                FlickrApplication.getInstance().setNotificationNumber(notificationNumber);
                // The broadcast comes after the count is saved, so any receiver that reads the
                // count sees the new value.
                context.sendBroadcast(new Intent("broadcast_intent_update_notification_number"));
            }
        } else if (action.equals("com.yahoo.snp.android.RESET")) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.error("SNPReceiver", "Resetting the PushAgent.");
            }
            // The reset itself is done by PushAgentManager; this branch only logs and delegates.
            PushAgentManager.reset(context);
        } else if (action.equals("com.yahoo.snp.android.EVENT.IND")) {
            if (Logger.logLevel <= Log.ERROR) {
                Logger.error("SNPReceiver", "The PushAgent encountered an error - restarting.");
            }
        } else if (action.equals("com.yahoo.snp.android.STATE_QUERY_REQ")) {
            Bundle extras2 = intent.getExtras();
            if (extras2 != null) {
                // the reported state is read but not acted upon
                extras2.getInt("agentState", -1);
            } else {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.warn("SNPReceiver", "The PushAgent did not specify its current state.");
                }
            }
        }
    }
}
