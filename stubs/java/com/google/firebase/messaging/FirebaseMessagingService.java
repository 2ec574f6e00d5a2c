// Stand-in for Firebase Cloud Messaging's service base class (not served by any registry). The
// push server is this host itself: newToken and deliverMessage hand a new registration token or a
// message that a run gives them to the app's own service for com.google.firebase.MESSAGING_EVENT
// (as Android starts it), whose onStartCommand passes them on to onNewToken and onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_FROM = "from";
    static final String EXTRA_TOKEN = "token";

    /** Called when a new registration token is issued for this app instance. */
    public void onNewToken(String token) {
    }

    /** Called for each message that reaches this app instance. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            if (extras.containsKey(EXTRA_TOKEN)) {
                onNewToken(extras.getString(EXTRA_TOKEN));
            } else {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    // Only string extras other than from become data. The real RemoteMessage
                    // builds its data the same way but also drops reserved keys, such as those
                    // that start with google. or gcm.
                    if (!EXTRA_FROM.equals(key) && extras.get(key) instanceof String) {
                        data.put(key, extras.getString(key));
                    }
                }
                // Messages built here never carry a notification part, so getNotification is
                // always null, even where a real message would have one.
                onMessageReceived(new RemoteMessage(extras.getString(EXTRA_FROM), data, null));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Issues a new registration token for this app and hands it to the app's service. */
    public static String newToken(Context context) {
        String token = UUID.randomUUID().toString();
        context.startService(new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName())
                .putExtra(EXTRA_TOKEN, token));
        return token;
    }

    /** Delivers a message with a data payload from a sender to the app's service. */
    public static void deliverMessage(Context context, String from, Map<String, String> data) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName())
                .putExtra(EXTRA_FROM, from);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startService(intent);
    }
}
