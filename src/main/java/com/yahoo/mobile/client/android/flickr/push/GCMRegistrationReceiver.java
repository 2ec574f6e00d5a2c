package com.yahoo.mobile.client.android.flickr.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * This is the Broadcast Receiver to receive the GCM registration result.
 */
public class GCMRegistrationReceiver extends BroadcastReceiver {

    /**
     * Processes the intent broadcast when a new push notification
     * registration is created, whether successful or unsuccessful.
     * 
     * @param context
     *            context of this intent
     * @param intent
     *            the registration result intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored entirely while the application reports an init error, so no
        // subscription is attempted on a half-initialized app.
        if (FlickrApplication.getInitError() != null) {
        	return;
        }
        // A null intent is treated as a caller error, but a null action is silently ignored below.
        if (intent == null) {
            throw new IllegalArgumentException("GCMRegistrationReceiver Intent must not be null.");
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if ("com.yahoo.platform.mobile.messaging.GCM_REGISTRATION_RESULT".equals(action)) {
            String id = intent.getStringExtra("gcm_registration_id");
            // A present registration id wins; the error extra is only read when no id was
            // delivered.
            if (id != null) {
                // Registration was successful.
            	new StringBuilder("GCM registration success ").append(id);
                // The GCM registration id is handed on as the subscription id for this device.
                PushRegistrar.subscribe(context, id);
                return;
            }

            String errorMessage = intent.getStringExtra("gcm_registration_error_message");
            if (errorMessage != null) {
                // Registration failed.
            	new StringBuilder("GCM registration failure ").append(errorMessage);
            }
        }
    }
}
