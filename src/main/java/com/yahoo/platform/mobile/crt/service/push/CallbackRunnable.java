/*
 * Delivers one notification to one registered callback on that callback's looper thread. The wake
 * lock for the notification is released by the runnable posted for the entry at the last position
 * in the matched list.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.util.Log;

import java.util.ArrayList;

import com.yahoo.platform.mobile.push.Logger;

import org.json.JSONObject;

final class CallbackRunnable implements Runnable {
    
    private CallbackEntry listener;
    private String topic;
    private String message;
    private JSONObject payload;
    private int index;
    private ArrayList listeners;
    private int notifId;

    CallbackRunnable(PubImplBase owner, CallbackEntry entry, String topic, String message,
            JSONObject payload, int index, ArrayList<CallbackEntry> listeners, int notifId) {
        this.listener = entry;
        this.topic = topic;
        this.message = message;
        this.payload = payload;
        this.index = index;
        this.listeners = listeners;
        this.notifId = notifId;
    }

    @Override
    public final void run() {
        listener.callback.deliver(topic, message, payload);
        // only release wake lock after the last callback
        if (index == listeners.size() - 1) {
            if (Logger.logLevel <= Log.DEBUG) {
                Logger.logDebug("PubImplBase", "invokeNotifCallback(), will invoke releaseWakeLock"
                    + "()");
            }
            WakeLockHelper.releaseWakeLock(notifId);
        }
    }
}
