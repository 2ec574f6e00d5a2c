package com.yahoo.mobile.client.share.account.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.yahoo.push.Log2;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores some state to keep track of push messages that have been seen and thus should be
 * deduplicated.
 *
 * NOT THREAD SAFE.
 */
class PushMessageDeduplicator {

    /**
     * Bounds each ID set; at this size the oldest ID is evicted before a new one is added.
     */
    private static final int PUSH_MESSAGE_ID_CACHE_LIMIT = 25;

    private static final String TAG = "com.yahoo.mobile.client.share.account.d.c";

    // Singleton instance.
    private static PushMessageDeduplicator instance;

    private SharedPreferences prefs;

    // Sets of seen IDs, indexed with ID_MESSAGE_ID and ID_NOTIFICATION_ID.
    private Set<String>[] seenIds;

    /**
     * Synchronized so that the listeners share a single instance and a single in-memory view of
     * the stored sets.
     */
    synchronized static PushMessageDeduplicator getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PushMessageDeduplicator(context);
        }
        return instance;
    }

    /**
     * Use {@link #getInstance(Context) getInstance(.)} instead.
     */
    private PushMessageDeduplicator(@NonNull Context context) {
        prefs = context.getSharedPreferences("accountsdk_push_message_dedup", Context.MODE_PRIVATE);
        //noinspection unchecked
        seenIds = new Set[2];
        loadIds();
    }

    /**
     * Returns true if the given message is a duplicate and therefore could be ignored.
     *
     * @param extras The "extras" bundle in the push message, carrying "meta.message_id"
     *               and "meta.notification_id".
     */
    boolean isDuplicate(@NonNull JSONObject extras) {
        // A message matches if either its message ID or its notification ID has been seen; empty
        // IDs never match.
        if (extras != null) {
            JSONObject meta = extras.optJSONObject("meta");
            if (meta != null) {
                String messageId = meta.optString("message_id");
                String notificationId = meta.optString("notification_id");
                return containsId(ID_MESSAGE_ID, messageId)
                        || containsId(ID_NOTIFICATION_ID, notificationId);
            }
        }
        return false;
    }

    /**
     * Marks the given message as 'seen' so future messages with the same ID should be
     * deduplicated.
     *
     * @param extras The "extras" bundle in the push message.
     */
    void markSeen(@NonNull JSONObject extras) {
        if (extras != null) {
            JSONObject meta = extras.optJSONObject("meta");
            if (meta != null) {
                String messageId = meta.optString("message_id");
                // Only one ID is stored per message: the message ID when present, otherwise the
                // notification ID.
                if (!messageId.isEmpty()) {
                    addId(ID_MESSAGE_ID, messageId);
                } else {
                    String notificationId = meta.optString("notification_id");
                    if (!notificationId.isEmpty()) {
                        addId(ID_NOTIFICATION_ID, notificationId);
                    }
                }
            }
        }
    }

    private static final int ID_MESSAGE_ID = 0;
    private static final int ID_NOTIFICATION_ID = 1;
    private static final int[] ID_TYPES = new int[] {ID_MESSAGE_ID, ID_NOTIFICATION_ID};

    private boolean containsId(int idType, @NonNull String messageId) {
        // Empty IDs never count as seen, so messages without IDs are always delivered.
        return !messageId.isEmpty() && seenIds[idType].contains(messageId);
    }

    private void addId(int idType, String messageId) {
        Set<String> ids = seenIds[idType];
        if (!ids.contains(messageId)) {
            // Insertion order of the LinkedHashSet makes the first element the oldest, giving FIFO
            // eviction. For example, the 26th ID evicts the first.
            if (ids.size() == PUSH_MESSAGE_ID_CACHE_LIMIT) {
                // Remove the oldest element in an insertion order set (LinkedHashSet).
                Iterator<String> iterator = ids.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }
            ids.add(messageId);
            SharedPreferences.Editor editor = prefs.edit();
            String preferencesKey = storageKey(idType);
            JSONArray uniqueIdsJsonArray = new JSONArray();
            for (String uniqueId : ids) {
                uniqueIdsJsonArray.put(uniqueId);
            }
            // The whole set is rewritten on each add; apply writes to disk asynchronously.
            editor.putString(preferencesKey, uniqueIdsJsonArray.toString()).apply();
        }
    }

    private static String storageKey(int idType) {
        // The key suffix is the ID type: 0 for message IDs and 1 for notification IDs.
        return "accountsdk_push_message_unique_id_list_" + idType;
    }

    private void loadIds() {
        for (int idType : ID_TYPES) {
            if (!prefs.contains(storageKey(idType))) {
                seenIds[idType] = new LinkedHashSet<>(PUSH_MESSAGE_ID_CACHE_LIMIT);
                continue;
            }
            try {
                JSONArray jsonIds = new JSONArray(prefs.getString(storageKey(idType), "[]"));
                seenIds[idType] = parseIds(jsonIds);
            } catch (JSONException | ClassCastException e) {
                Log2.error(TAG, Log.getStackTraceString(e));
                seenIds[idType] = new LinkedHashSet<>(PUSH_MESSAGE_ID_CACHE_LIMIT);
            }
        }
    }

    private static LinkedHashSet<String> parseIds(@NonNull JSONArray jsonIds) {
        LinkedHashSet<String> ids = new LinkedHashSet<>(PUSH_MESSAGE_ID_CACHE_LIMIT);
        for (int i = 0; i < jsonIds.length(); i++) {
            ids.add(jsonIds.optString(i));
        }
        return ids;
    }
}
