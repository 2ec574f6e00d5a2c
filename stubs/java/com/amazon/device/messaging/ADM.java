// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADM, Amazon's device SDK,
// not served by any registry). The push service here is this host itself: registration hands out
// a local registration id, and deliverMessage passes a message to the app's own ADM receivers.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class ADM {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFS_NAME = "adm_standin";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The stand-in service is always present. */
    public boolean isSupported() {
        // Always true in this stub. Amazon's ADM.isSupported reports whether the device offers ADM
        // at all.
        return true;
    }

    /** @return the id from an earlier registration, or null */
    public String getRegistrationId() {
        return prefs().getString(KEY_REGISTRATION_ID, null);
    }

    /**
     * Registers this app: a new id is kept and announced to the app's ADM receiver, which hands it
     * to the handler's onRegistered.
     */
    public void startRegister() {
        // Amazon's startRegister asks the ADM service for an id, and the id arrives later. This
        // stub makes a random id locally, reuses it on later calls, and broadcasts it at once.
        String id = getRegistrationId();
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(intent);
    }

    /**
     * Delivers a push message to this app's ADM receiver (the handler's onMessage gets it).
     */
    public static void deliverMessage(Context context, Bundle message) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtras(message);
        context.sendBroadcast(intent);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
