package com.yahoo.platform.mobile.messaging.smart;

import org.json.JSONObject;

/**
 * Smart notification entity which contains internal notification id and json payload
 */
public final class SmartNotification {
    /**
     * This id is the storage key assigned by save(), and it is 1 or greater.
     */
    private final long notificationId;
    /**
     * The same JSONObject is handed out by getPayload(), so changes made through it are visible to
     * every holder.
     */
    private final JSONObject payload;

    // Package private. Instantiates outside the package shouldn't be allowed
    SmartNotification(long id, JSONObject payload) {
        this.notificationId = id;
        this.payload = payload;
    }

    /**
     * Get payload of notification data
     */
    public final JSONObject getPayload() {
        return payload;
    }

    /**
     * Get internal unique notification id
     */
    public final long getNotificationId() {
        return notificationId;
    }
}
