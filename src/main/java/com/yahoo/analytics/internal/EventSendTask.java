/*
 * Runnable that holds a named event with its EventData, JSON payload, retry count and flags, and
 * on run forwards them to the owner's sendToLogDirect with the owner's appSpaceId.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;

import org.json.JSONObject;

/**
 * The task to send a named event.
 */
final class EventSendTask implements Runnable {
    private String name;
    private EventData callback;
    private JSONObject payload;
    private int retryCount;
    private int flags;
    private StatusProvider owner;
    EventSendTask(StatusProvider owner, String name,
            EventData callback, JSONObject payload,
            int retryCount, int flags) {
        this.owner = owner;
        this.name = name;
        this.callback = callback;
        this.payload = payload;
        this.retryCount = retryCount;
        this.flags = flags;
    }
    @Override
    public final void run() {
        // The event keeps the caller's own name, whereas ErrorSendTask always sends under
        // YI13NException.
        owner.sendToLogDirect(1197767039L, this.owner.appSpaceId, name, this.callback, this.payload, this.retryCount, this.flags, null, true);
    }
}
