// Stand-in for Firebase Cloud Messaging's service base class (not served by any registry). There
// is no push server here: the subclass is a plain Service whose callbacks are invoked by whatever
// delivers a token or a message (for example a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called when a new registration token is issued for this app instance. */
    public void onNewToken(String token) {
    }

    /** Called for each message that reaches this app instance. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
