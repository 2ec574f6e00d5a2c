/*
 * Ties a sender id, a credential and a notification type to the Registrar created in the
 * constructor. The Registrar calls back into this object for the channel, the cookie and message
 * delivery. Messages are posted to the main looper before they reach the receiver.
 */
package com.yahoo.push.client.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.messaging.push.model.data.PushMessage;
import com.yahoo.push.NotificationType;

import org.json.JSONObject;

/**
 * One user's registration with the push service of one sender: its credential, its registrar
 * (the comet connection) and the receiver of its messages.
 */
public final class Registration {

    private final String senderId;
    private final PushMessage credential;
    private final NotificationType notificationType;
    private final Registrar registrar;
    /**
     * volatile because setMessageReceiver and deliver can run on different threads. A null
     * receiver makes deliver drop messages.
     */
    private volatile MessageReceiver messageReceiver;

    public Registration(String senderId, PushMessage credential, Context context,
            NotificationType notificationType) {
        this.senderId = senderId;
        this.credential = credential;
        this.notificationType = notificationType;
        this.registrar = new Registrar(this, context);
    }

    /** The user id of the credential, which identifies the registration. */
    public final String getId() {
        return credential.getId();
    }

    public final String getSenderId() {
        return senderId;
    }

    public final PushMessage getCredential() {
        return credential;
    }

    public final NotificationType getNotificationType() {
        return notificationType;
    }

    public final Registrar getRegistrar() {
        return registrar;
    }

    public final void setMessageReceiver(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    /**
     * Hands a message to the receiver on the main thread; without a receiver it is dropped.
     */
    final void deliver(final JSONObject msgBody) {
        // Read once, so the null check and the posted call use the same receiver even if
        // setMessageReceiver runs in between.
        final MessageReceiver receiver = messageReceiver;
        if (receiver == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The receiver gets the registration id (the credential's user id) as the channel
                // id, not the sender id.
                receiver.onMessage(getId(), notificationType, msgBody);
            }
        });
    }
}
