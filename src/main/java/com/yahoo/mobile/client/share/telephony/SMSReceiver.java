package com.yahoo.mobile.client.share.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hands every SMS_RECEIVED broadcast to the listeners in a static list shared by all receiver
 * instances.
 */
public class SMSReceiver extends BroadcastReceiver {
    // Tag used for logs
    private static final String tag = SMSReceiver.class.getSimpleName();

    // Listeners for SMS
    private static ArrayList<ISMSReceiveListener> listeners = new ArrayList<ISMSReceiveListener>();

    /**
     * Adds a SMS listener to the listeners that will be called when an SMS is received.
     *
     * @param smsListener - ISMSReceiveListener implementation to add to listener list
     */
    public static synchronized void addListener(ISMSReceiveListener smsListener) {
        if (listeners == null) {
            throw new IllegalArgumentException("sListeners");
        }

        // A listener that is already registered is not added again, so it is notified once per
        // broadcast.
        if (!listeners.contains(smsListener)) {
            listeners.add(smsListener);
        }
    }

    /**
     * Removes a SMS listener from the listeners so that it will not be called when an SMS is received.
     *
     * @param smsListener - ISMSReceiveListener implementation to remove from listener list
     */
    public static synchronized void removeListener(ISMSReceiveListener smsListener) {
        if (listeners == null) {
            throw new IllegalArgumentException("sListeners");
        }

        if (smsListener != null) {
            listeners.remove(smsListener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The action is compared ignoring case. A null action or intent throws here and is
            // handled by the catch below.
            if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
                SmsMessage[] messages = null;

                final Bundle bundle = intent.getExtras();
                // Check to make sure bundle is not null.
                if (bundle != null) {
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.debug(tag, "SMS received");
                    }

                    // This will be object array of byte arrays.
                    final Object[] pdu = (Object[]) bundle.get("pdus");

                    // Check to make sure pdu is neither null nor empty.
                    if (!CollectionUtils.isEmpty(pdu)) {
                        // Create a new SmsMessage array sized to the pdu array.
                        messages = new SmsMessage[pdu.length];

                        // Convert pdu byte array to SmsMessage.
                        for (int i = 0; i < messages.length; i++) {
                            // Each pdu entry is cast to byte[]. A failed cast or parse aborts the
                            // whole broadcast, and no listener is notified.
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                        }
                    }
                }

                // Check if we have any SMS messages and if there is any one listening
                if (!CollectionUtils.isEmpty(messages) && !CollectionUtils.isEmpty(listeners)) {
                    final ArrayList<ISMSReceiveListener> snapshot;
                    synchronized (SMSReceiver.class) {
                        snapshot = new ArrayList<ISMSReceiveListener>(listeners);
                    }
                    for (ISMSReceiveListener listener : snapshot) {
                        // Each listener gets its own list view, but every view is backed by the
                        // same messages array.
                        listener.onSMSReceived(Arrays.asList(messages));
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable is only logged, by message and without stack trace, and never
            // rethrown, so onReceive always returns normally.
            if (Logger.logLevel <= Log.ERROR) {
                Logger.error(tag, "An error occurred while processing a received SMS: " + t.getMessage());
            }
        }
    }
}
