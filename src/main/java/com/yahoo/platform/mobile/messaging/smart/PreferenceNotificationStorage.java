/*
 * Persists smart notifications in a private SharedPreferences file, one JSON string per
 * notification keyed by its decimal id, plus a counter entry holding the highest id handed out.
 * save wraps the payload with triggerType UNKNOWN and returns a new id. updateTriggerInfo later
 * rewrites the type and, for TIME, the trigger time. getTriggerTimes scans the stored entries for
 * trigger times, while load and remove each address one entry by id. The in-memory counter is
 * seeded from the preference at construction, so ids keep rising across process restarts.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.platform.mobile.push.Logger;

final class PreferenceNotificationStorage implements SmartNotificationStorage {

    // SharedPreferences name
    private static final String SHARED_PREF_SMART_NOTIFICATION = "pref_smart_notification";

    // Shared preference key constants
    private static final String KEY_CURRENT_MAX_ID = "key_current_max_id";

    // Shared preference
    private SharedPreferences prefs;

    // Current max notification ID in preference
    private long currentMaxId = 0L;

    public PreferenceNotificationStorage(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREF_SMART_NOTIFICATION, Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved yet, so the first id handed out is 1.
        currentMaxId = prefs.getLong(KEY_CURRENT_MAX_ID, 0L);
    }

    @Override
    public final long save(JSONObject payload) {
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("SmartNotificationStoragePreference", "add JSON payload " + payload);
        }

        // Ids are not reused after remove, because remove leaves the counter untouched; for
        // example, after saving ids 1 to 3 and removing 3, the next save still gets 4.
        long notificationId = currentMaxId + 1L;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payload", payload);
            jsonObject.put("triggerType", TriggerType.UNKNOWN.toString());
        } catch (JSONException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("SmartNotificationStoragePreference",
                        "JSONException while putting JSON payload into preference");
            }

            return -1L;
        }

        // The entry and the counter go through one editor, so a single commit writes both or
        // neither.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(String.valueOf(notificationId), jsonObject.toString());
        editor.putLong(KEY_CURRENT_MAX_ID, notificationId);

        if (editor.commit()) {
            // The in-memory counter advances only after a successful commit, so after a failure
            // the next save tries the same id again; the caller sees -1 for the failure.
            currentMaxId = notificationId;
            return currentMaxId;
        } else {
            return -1L;
        }
    }

    @Override
    public final boolean updateTriggerInfo(long notificationId, TriggerInfo triggerInfo) {
        JSONObject jsonObject = getJsonById(notificationId);

        if (jsonObject != null) {
            try {
                // The whole stored object is rewritten with its payload kept; a triggerTime from
                // an earlier TIME update stays in place if the new type is not TIME.
                jsonObject.put("triggerType", triggerInfo.getTriggerType().toString());

                if (triggerInfo.getTriggerType() == TriggerType.TIME) {
                    jsonObject.put("triggerTime", triggerInfo.getTriggerTime());
                }
            } catch (JSONException e) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("SmartNotificationStoragePreference",
                            "JSONException while update TriggerInfo to preference");
                }

                return false;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(String.valueOf(notificationId), jsonObject.toString());
            return editor.commit();
        } else {
            // Returns false both for an unknown id and for an entry whose stored string is not
            // valid JSON.
            return false;
        }
    }

    @Override
    public final Map<Long, Long> getTriggerTimes() {
        Map<Long, Long> triggerTimes = new HashMap<Long, Long>();

        // getAll covers every key in this preference file, including the counter, which is why the
        // counter key is excluded below.
        Set<String> keys = prefs.getAll().keySet();

        for (String key : keys) {
            // Exclude current max id key
            if (!key.equals(KEY_CURRENT_MAX_ID)) {
                JSONObject jsonObject = getJsonByKey(key);

                // Only entries that went through a TIME update carry triggerTime, so freshly saved
                // entries are skipped; a stored value of 0 is returned like any other.
                if (jsonObject != null && jsonObject.has("triggerTime")) {
                    try {
                        // A key that is not a decimal number makes Long.valueOf throw, and that
                        // entry is left out of the map.
                        triggerTimes.put(Long.valueOf(key), jsonObject.getLong("triggerTime"));
                    } catch (NumberFormatException e) {
                        // Skip entries that cannot be read
                    } catch (JSONException e) {
                        // Skip entries that cannot be read
                    }
                }
            }
        }

        return triggerTimes;
    }

    @Override
    public final SmartNotification load(long notificationId) {
        JSONObject jsonObject = getJsonById(notificationId);

        if (jsonObject != null) {
            try {
                JSONObject payload = jsonObject.getJSONObject("payload");
                // The notification is rebuilt with the id it was saved under; a missing or
                // non-object payload field yields null.
                return new SmartNotification(notificationId, payload);
            } catch (JSONException e) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("SmartNotificationStoragePreference",
                            "JSONException while getting YSmartNotification from preference");
                }

                return null;
            }
        }

        return null;
    }

    @Override
    public final boolean remove(long notificationId) {
        String key = String.valueOf(notificationId);

        // Removing an absent id counts as success, so repeating a remove still returns true.
        if (!prefs.contains(key)) {
            return true;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);

        return editor.commit();
    }

    private JSONObject getJsonById(long notificationId) {
        return getJsonByKey(String.valueOf(notificationId));
    }

    /**
     * Shared by load, update and the scan; it returns null both when the key is missing and when
     * its string cannot be parsed as JSON.
     */
    private JSONObject getJsonByKey(String key) {
        String dataStr = prefs.getString(key, null);

        if (dataStr != null) {
            try {
                return new JSONObject(dataStr);
            } catch (JSONException e) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("SmartNotificationStoragePreference",
                            "JSONException while getting JSON data from preference");
                }
            }
        }

        return null;
    }
}
