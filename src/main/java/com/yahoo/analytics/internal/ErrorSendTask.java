/*
 * Sends an exception event: on run it records the reason name under _err_rs in the callback
 * EventData when the name is non-empty, then hands everything to the owner's sendToLogDirect under
 * the fixed event name YI13NException.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;
import com.yahoo.d.a.event.StringUtils;

import org.json.JSONObject;

/**
 * A class to send exception events.
 */
final class ErrorSendTask implements Runnable {
    private String name;
    private EventData callback;
    private JSONObject payload;
    private int retryCount;
    private int flags;
    private StatusProvider owner;
    ErrorSendTask(StatusProvider owner, String name,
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
        // An empty name adds no _err_rs entry; a non-empty name requires callback to be non-null.
        if (!StringUtils.isEmpty(name)) {
            this.callback.set("_err_rs", this.name);
        }
        // Passes the same fixed leading number, null tag and true final flag as EventSendTask.
        owner.sendToLogDirect(1197767039L, this.owner.appSpaceId, "YI13NException", this.callback, this.payload, this.retryCount, this.flags, null, true);
    }
}
