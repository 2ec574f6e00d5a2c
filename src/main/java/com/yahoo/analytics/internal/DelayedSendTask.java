/*
 * Runnable that captures an event name, its EventData, a JSON payload, a retry count, flags and a
 * tag, then on run passes them unchanged to the owner's sendToLogDirect along with the owner's
 * appSpaceId.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.EventData;

import org.json.JSONObject;

/**
 * The task to send a named event with a tag.
 */
final class DelayedSendTask implements Runnable {
    private StatusProvider owner;
    private String name;
    private EventData callback;
    private JSONObject payload;
    private int retryCount;
    private int flags;
    private String tag;
    DelayedSendTask(StatusProvider owner, String name,
            EventData callback, JSONObject payload,
            int retryCount, int flags, String tag) {
        this.owner = owner;
        this.name = name;
        this.callback = callback;
        this.payload = payload;
        this.retryCount = retryCount;
        this.flags = flags;
        this.tag = tag;
    }
    @Override
    public final void run() {
        // Unlike the event and error send tasks, this passes 0 as the leading number, false as the
        // last flag and the stored tag instead of null.
        owner.sendToLogDirect(0L, owner.appSpaceId, this.name, callback, payload, retryCount, flags, tag, false);
    }
}
