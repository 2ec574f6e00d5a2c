/*
 * Collects one acknowledgement entry through chained setters and serialises it with toJson for
 * AckRequest. Fields left unset default to false, 0 or an empty network string.
 */
package com.yahoo.mobile.client.share.account.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class AckRequestBuilder {

    private boolean notif;
    private String network;
    private long timestamp;
    private boolean expired;

    private int priority;
    private boolean hasPriority;

    public AckRequestBuilder() {
        hasPriority = false;
        network = "";
    }

    public final AckRequestBuilder setNotif(boolean notif) {
        this.notif = notif;
        return this;
    }

    public final AckRequestBuilder setNetwork(String network) {
        this.network = network;
        return this;
    }

    public final AckRequestBuilder setExpired(boolean expired) {
        this.expired = expired;
        return this;
    }

    public final AckRequestBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final AckRequestBuilder setPriority(int priority) {
        this.priority = priority;
        // Tracked separately so that toJson can tell a priority that was set from the default 0.
        this.hasPriority = true;
        return this;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("expired", expired);
        object.put("notif", notif);
        object.put("network", network);
        object.put("ts", timestamp);
        // notif_priority is written only on Android O (API 26) or later, and only when setPriority
        // was called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPriority) {
            object.put("notif_priority", priority);
        }

        return object;
    }
}
