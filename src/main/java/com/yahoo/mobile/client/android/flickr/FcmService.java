/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is forwarded through
 * TokenSync only when a session with a user id exists. An incoming message is handed to the shared
 * PushNotifier only when it carries a data payload, so notification-only messages are not passed
 * on.
 */
package com.yahoo.mobile.client.android.flickr;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yahoo.mobile.client.android.flickr.application.ServiceStatus;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.push.PushNotifier;
import com.yahoo.mobile.client.android.flickr.push.TokenSync;

public class FcmService extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String refreshedToken) {
        new StringBuilder("Refreshed token: ").append(refreshedToken);

        // Don't do anything unless we are logged in
        FlickrSession apiSession = ServiceStatus.getSession(getBaseContext());
        // Without a session or a user id the new token is dropped here, and nothing in this class
        // keeps it for a later send.
        if ((apiSession == null) || (apiSession.getUserId() == null)) {
            return;
        }

        TokenSync.sendToken(getApplicationContext(), refreshedToken);
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        new StringBuilder("From: ").append(remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            new StringBuilder("Message data payload: ").append(remoteMessage.getData());
            // Only messages with at least one data entry reach the notifier; an empty data map
            // skips it even when a notification body is present.
            PushNotifier.getInstance(getApplicationContext()).handleMessage(remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            new StringBuilder("Message Notification Body: ").append(remoteMessage.getNotification().getBody());
        }
    }
}
