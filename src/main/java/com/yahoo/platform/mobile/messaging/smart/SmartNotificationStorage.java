/*
 * Persistence contract for smart notifications: save assigns an id to a payload, and the other
 * calls address the stored entry by that id.
 */
package com.yahoo.platform.mobile.messaging.smart;

import java.util.Map;

import org.json.JSONObject;

interface SmartNotificationStorage {
    public long save(JSONObject payload);

    public SmartNotification load(long notificationId);

    public Map<Long, Long> getTriggerTimes();

    public boolean updateTriggerInfo(long notificationId, TriggerInfo triggerInfo);

    public boolean remove(long notificationId);
}
