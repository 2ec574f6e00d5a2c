/*
 * Owns the CookieCometClient of one Registration, created on the first register with the
 * credential's cookie. It is the client's SessionStore, keeping the client id in private
 * preferences under the key "sender/user". It is also the client's MessageListener: each message
 * is parsed as a JSON object and handed to Registration.deliver. The listener built in register
 * turns a connect into a registration success, and a later disconnect into an unregistration.
 */
package com.yahoo.push.client.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.comet.client.ConnectionListener;
import com.yahoo.comet.client.CookieCometClient;
import com.yahoo.comet.client.MessageListener;
import com.yahoo.comet.client2.SessionStore;
import com.yahoo.push.Log2;
import com.yahoo.push.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a registration's comet connection: subscribes to the user's channel with the user's
 * cookies and passes every message on to the registration. The comet client id is kept in
 * preferences so a restarted app resumes its session.
 */
public final class Registrar implements SessionStore, MessageListener {

    private static final String TAG = "Registrar";
    private static final String PREFS_NAME = "push_comet_sessions";

    private final Registration registration;
    private final Context context;
    /**
     * Null until the first register; before that, pause and resume do nothing.
     */
    private CookieCometClient cometClient;

    Registrar(Registration registration, Context context) {
        this.registration = registration;
        // Keeps the application context when there is one, so a passed activity is not held by
        // this object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Subscribes to the registration's channel. The registration callback hears whether that
     * worked; the unregistration callback hears when the subscription is lost.
     */
    public final synchronized void register(NotificationType notificationType,
            final RegistrationCallback registrationCallback, final UnregistrationCallback unregistrationCallback) {
        // The client is created once; later register calls subscribe again on the same client.
        if (cometClient == null) {
            cometClient = new CookieCometClient(registration.getCredential().getCookie(), this, context);
        }
        cometClient.subscribe(getChannel(), new ConnectionListener() {
            // Flag for each subscription. A disconnect before any onConnected is reported as a
            // failed registration, and one after it as an unregistration.
            private boolean connected;

            @Override
            public void onConnected() {
                connected = true;
                registrationCallback.onRegistered();
            }

            @Override
            public void onDisconnected() {
                if (connected) {
                    unregistrationCallback.onUnregistered();
                } else {
                    registrationCallback.onFailed();
                }
            }
        }, this);
    }

    public final synchronized void pause() {
        if (cometClient != null) {
            cometClient.disconnect();
        }
    }

    public final synchronized void resume() {
        if (cometClient != null) {
            cometClient.release();
        }
    }

    /** The user's mailbox channel at the sender: "/sender/user". */
    private String getChannel() {
        // For sender "s1" and user "u1" this gives "/s1/u1".
        return "/" + registration.getSenderId() + "/" + registration.getId();
    }

    @Override
    public final void onMessage(String message) {
        try {
            registration.deliver(new JSONObject(message));
        } catch (JSONException e) {
            // A message that does not parse as a JSON object is logged and never reaches the
            // registration.
            Log2.warn(TAG, "Dropping a message that is no JSON object: " + e.getMessage());
        }
    }

    @Override
    public final String getClientId() {
        // Uses the same "sender/user" key as setClientId and returns the empty default when
        // nothing is stored under it.
        return prefs().getString(registration.getSenderId() + "/" + registration.getId(), "");
    }

    @Override
    public final void setClientId(String clientId) {
        // apply writes to disk asynchronously, but the new value is visible to getClientId at
        // once.
        prefs().edit().putString(registration.getSenderId() + "/" + registration.getId(), clientId).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
