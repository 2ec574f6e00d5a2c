/*
 * Caches push subscription state in memory as JSON and persists it to a per-package
 * SharedPreferences file. loadPreferences must run first: it opens the file, wipes it when no
 * version marker exists, and parses subscriptions, sync times, attributes, attribute failure
 * queues and invalid entries into fields. Accessors and mutators then work only on those in-memory
 * objects. Nothing reaches storage until a save method or updateSyncTime writes the affected keys
 * with an asynchronous apply. Subscription records carry state 0 for enabled, 1 for disabled and
 * -1 for marked for removal, and the prune methods drop the -1 records.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SubscriptionManagerDAO {
    private final Context context;
    /**
     * Stays null until loadPreferences succeeds, and loadPreferences uses that null as its
     * not-yet-loaded test.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private final String prefsName;

    /**
     * Each element is an object with target_type (1 for topic, 2 for user), producer_id,
     * target_id, an optional token and state.
     */
    private JSONArray subscriptions;
    /**
     * Maps producer ID to an object of target ID to last sync time in milliseconds; a null
     * producer ID is stored under the empty string.
     */
    private JSONObject syncTimes;
    private JSONObject attributes;
    private JSONObject setFailureAttributes;
    /**
     * Only the keys matter here; each is stored with the placeholder value 0.
     */
    private JSONObject unsetFailureAttributes;
    private JSONArray invalidSubscriptions;
    private JSONObject invalidAttributes;

    /**
     * Only builds the file name; storage is not touched until loadPreferences.
     */
    public SubscriptionManagerDAO(Context context, String packageName) {
        this.context = context;
        this.prefsName = "pref_message_sdk_" + packageName + "_subscriptions";
    }

    /**
     * Returns 0 instead of failing when called before loadPreferences.
     */
    public final int getSubscriptionCount() {
        // shared preferences should have been initialized earlier
        if (subscriptions == null) {
            Logger.logError("SubscriptionManagerDAO", "subscriptions array was not initialized!");
            return 0;
        }

        return subscriptions.length();
    }

    /**
     * Linear scan returning the first matching index, or -1. Topic subscriptions match on type 1,
     * producer_id and target_id. User subscriptions match on type 2 and producer_id, then split
     * target_id at its first slash: "y1/news" gives YID "y1" and topic "news", while "y1" alone
     * gives topic "". Records marked -1 still match until pruned.
     */
    public final int findSubscriptionIndex(PushSubscription subscription) throws JSONException {
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONObject o = subscriptions.getJSONObject(i);
            if (subscription.getType() == SubscriptionType.TOPIC) {
                if (o.getInt("target_type") == 1
                    && subscription.getName().equals(o.getString("producer_id"))
                    && subscription.getTopic().equals(o.getString("target_id"))) {
                    return i;
                }
            } else { // user or mailbox subscription
                final String targetId = o.getString("target_id");
                final String producerId = getProducerId(targetId);
                final String targetId1 = getTargetId(targetId);
                if (o.getInt("target_type") == 2
                    && subscription.getName().equals(o.getString("producer_id"))
                    && subscription.getYid().equals(producerId)
                    && subscription.getTopic().equals(targetId1)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void addSubscription(StoredSubscription storedSubscription) throws JSONException {
        final JSONArray array = this.subscriptions;
        final PushSubscription subscription = storedSubscription.subscription;
        final int type = (subscription.getType() == SubscriptionType.TOPIC? 1 : 2);
        // Encodes the target: a topic as is, and a user subscription as the bare YID when the
        // topic is empty, otherwise as YID/topic, so "y1" and "news" give "y1/news"; getProducerId
        // and getTargetId undo this.
        final String target = (subscription.getType() == SubscriptionType.TOPIC?
                                   subscription.getTopic()
                                   : subscription.getTopic().equals("")?
                                         subscription.getYid()
                                         : subscription.getYid() + "/" + subscription.getTopic());
        final JSONObject o = new JSONObject()
              .put("target_type", type)
              .put("producer_id", subscription.getName())
              .put("target_id", target)
              .put("token", storedSubscription.token);
        o.put("state", storedSubscription.active?  0: 1);
        // Appended without a duplicate check, and kept in memory only until saveSubscriptions or
        // saveAll.
        array.put(o);
    }

    public final StoredSubscription getSubscription(int index) throws JSONException {
        return parseSubscription(subscriptions.getJSONObject(index));
    }

    /**
     * Only state 0 reads as enabled, so both disabled (1) and removed (-1) records come back
     * disabled. User subscriptions are rebuilt with the literal "cookie" argument and the split
     * target.
     */
    private static StoredSubscription parseSubscription(JSONObject o) throws JSONException {
        final String name = o.getString("producer_id");
        final String target = o.getString("target_id");
        final PushSubscription subscription;
        if (o.getInt("target_type") == 1) {
            subscription = new TopicSubscription(name, target);
        } else {
            subscription = new UserSubscription(name, "cookie", getProducerId(target), getTargetId(target));
        }
        String token = o.optString("token", null);
        boolean enabled = o.getInt("state") == 0;
        return new StoredSubscription(subscription, token, enabled);
    }

    public final String getSubscriptionToken(int index) throws JSONException {
        return subscriptions.getJSONObject(index).optString("token", null);
    }

    /**
     * A null token is ignored, so the previous token stays.
     */
    public final void setSubscriptionToken(int index, String token) throws JSONException {
        if (token != null) {
            subscriptions.getJSONObject(index).put("token", token);
        }
    }

    public final boolean isSubscriptionEnabled(int index) throws JSONException {
        return subscriptions.getJSONObject(index).getInt("state") == 0;
    }

    public final void setSubscriptionEnabled(int index, boolean enabled) throws JSONException {
        subscriptions.getJSONObject(index).put("state", enabled? 0 : 1);
    }

    /**
     * Marks the record with state -1 instead of removing it, so other indexes stay valid until
     * pruneSubscriptions runs.
     */
    public final void disableSubscription(int index) throws JSONException {
        subscriptions.getJSONObject(index).put("state", -1);
    }

    /**
     * Rebuilds the array without -1 records, which shifts indexes: states [0, -1, 1] become [0,
     * 1], and the former index 2 becomes 1.
     */
    public final void pruneSubscriptions() throws JSONException {
        ArrayList<JSONObject> list = toList(subscriptions);
        removeDeletedSubscriptions(list);
        subscriptions = toJsonArray(list);
    }

    /**
     * Maps a null producer ID to "" the same way updateSyncTime does, so both use the same key.
     */
    public final boolean hasSyncTime(String producerId, String targetId) throws JSONException {
        // user subscription has no producerId now.
        if (producerId == null)
            producerId = "";

        if (!syncTimes.has(producerId)) {
            return false;
        }
        return syncTimes.getJSONObject(producerId).has(targetId);
    }

    public final long getSyncTime(String producerId, String targetId) throws JSONException {
        // user subscription has no producerId now.
        if (producerId == null)
            producerId = "";

        // Throws JSONException when no time is recorded, so check hasSyncTime first.
        return syncTimes.getJSONObject(producerId).getLong(targetId);
    }

    /**
     * Reads straight from the preferences, not from a cached field.
     */
    public final boolean hasChannelId() {
        return prefs.contains("channel_id");
    }

    public final String getChannelId() {
        return prefs.getString("channel_id", null);
    }

    /**
     * Clears memory only; storage keeps the old array until a save call.
     */
    public final void clearSubscriptions() {
        subscriptions = new JSONArray();
    }

    /**
     * Example: attributes {a: 1} and unset failures {b} leave set failures gaining a: 1, invalid
     * attributes exactly {a, b}, and both attributes and unset failures empty. All changes stay in
     * memory until saved.
     */
    public final void migrateAttributes() throws JSONException {
        // Current attributes are queued to be set again.
        addSetFailureAttributes(toMap(attributes));

        // Current and unset-failure attribute keys become invalid attributes.
        final Map<String, Integer> newInvalidAttissTemp = new HashMap<String, Integer>();
        for (final Iterator it = attributes.keys(); it.hasNext(); ) {
            newInvalidAttissTemp.put((String) it.next(), 0);
        }
        for (final Iterator it = unsetFailureAttributes.keys(); it.hasNext(); ) {
            newInvalidAttissTemp.put((String) it.next(), 0);
        }
        // Replaces rather than merges, so invalid attribute keys held before this call are
        // dropped.
        invalidAttributes = new JSONObject(newInvalidAttissTemp);

        attributes = new JSONObject();
        unsetFailureAttributes = new JSONObject();
    }

    public final int getInvalidSubscriptionCount() {
        return invalidSubscriptions.length();
    }

    public final String getInvalidSubscriptionToken(int invalidIndex) throws JSONException {
        return invalidSubscriptions.getJSONObject(invalidIndex).optString("token", null);
    }

    public final StoredSubscription getInvalidSubscription(int invalidIndex) throws JSONException {
        return parseSubscription(invalidSubscriptions.getJSONObject(invalidIndex));
    }

    /**
     * Marks for removal only; pruneInvalidSubscriptions drops the record and shifts later indexes.
     */
    public final void removeInvalidSubscription(int invalidIndex) throws JSONException {
        invalidSubscriptions.getJSONObject(invalidIndex).put("state", -1);
    }

    public final void pruneInvalidSubscriptions() throws JSONException {
        ArrayList<JSONObject> list = toList(invalidSubscriptions);
        removeDeletedSubscriptions(list);
        invalidSubscriptions = toJsonArray(list);
    }

    public final Map<String, String> getAttributes() throws JSONException {
        return toMap(attributes);
    }

    /**
     * Existing keys are overwritten with the new value.
     */
    public final void addAttributes(Map<String, String> attrs) throws JSONException {
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            attributes.put(entry.getKey(), entry.getValue());
        }
    }

    public final void removeAttributes(Set<String> attrKeys) {
        for (String key : attrKeys) {
            attributes.remove(key);
        }
    }

    public final Map<String, String> getSetFailureAttributes() throws JSONException {
        return toMap(setFailureAttributes);
    }

    public final void addSetFailureAttributes(Map<String, String> attrs) throws JSONException {
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            setFailureAttributes.put(entry.getKey(), entry.getValue());
        }
    }

    public final void removeSetFailureAttributes(Set<String> attrKeys) {
        for (String key : attrKeys) {
            setFailureAttributes.remove(key);
        }
    }

    /**
     * Returns a fresh set, so changing it does not change the stored keys.
     */
    public final Set<String> getUnsetFailureAttributeKeys() {
        final Set<String> unsetFailureAttributeKeys = new HashSet<String>();
        for (final Iterator it = unsetFailureAttributes.keys(); it.hasNext(); ) {
            unsetFailureAttributeKeys.add((String) it.next());
        }
        return unsetFailureAttributeKeys;
    }

    public final void addUnsetFailureAttributes(Set<String> attrKeys) throws JSONException {
        for (String key : attrKeys) {
            unsetFailureAttributes.put(key, 0);
        }
    }

    public final void removeUnsetFailureAttributes(Set<String> attrKeys) {
        for (String key : attrKeys) {
            unsetFailureAttributes.remove(key);
        }
    }

    public final boolean hasAttributesSyncTime() {
        return prefs.contains("attributes_sync_time");
    }

    /**
     * Returns 0 when no sync time was saved; hasAttributesSyncTime tells the cases apart.
     */
    public final long getAttributesSyncTime() {
        return prefs.getLong("attributes_sync_time", 0);
    }

    public final String getInvalidChannelId() {
        return prefs.getString("invalid_channel_id", null);
    }

    public final Set<String> getInvalidAttributeKeys() {
        final Set<String> invalidAttributesKeySet = new HashSet<String>();
        for (final Iterator it = invalidAttributes.keys(); it.hasNext(); ) {
            invalidAttributesKeySet.add((String) it.next());
        }
        return invalidAttributesKeySet;
    }

    public final void removeInvalidAttributes(Set<String> attrKeys) {
        for (String key : attrKeys) {
            invalidAttributes.remove(key);
        }
    }

    // Load the stored preferences into memory on first call.
    public final synchronized void loadPreferences() throws JSONException {
        // Later calls find prefs set and return at once, so only the first successful call reads
        // storage.
        if (prefs == null) {
            try {
                if (Logger.logLevel <= Log.DEBUG) {
                    Logger.logDebug("SubscriptionManagerDAO", "loadSubscriptionPreferences(), initial load");
                }
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();

                if (!prefs.contains("preference_version")) {
                    if (Logger.logLevel <= Log.DEBUG) {
                        Logger.logDebug("SubscriptionManagerDAO", "handlePreferenceUpgrade(), need to upgrade preference version");
                    }
                    // no version stored: erase the contents and mark as version 1
                    prefsEditor.clear();
                    prefsEditor.putInt("preference_version", 1); // Use an Int to indicate version 1
                    // This commit is synchronous, so the wipe and version marker are stored before
                    // loading. A failed commit is raised as JSONException so the catch below
                    // resets the loaded flag.
                    if (!prefsEditor.commit()) {
                        throw new JSONException("commit to shared preference failure");
                    }
                }

                // load subscriptions into memory
                subscriptions = loadArray("subscriptions");
                // Any stored value that is not valid JSON makes the load throw here and go through
                // the reset below.
                syncTimes = loadObject("subscriptions_sync_time");
                attributes = loadObject("attributes");
                setFailureAttributes = loadObject("set_failure_attributes");
                unsetFailureAttributes = loadObject("unset_failure_attributes");
                invalidSubscriptions = loadArray("invalid_subscriptions");
                invalidAttributes = loadObject("invalid_attributes");
            } catch (JSONException e) {
                // reset so that the next call loads again
                prefs = null;
                prefsEditor = null;
                // Fields assigned before the failure keep their parsed values; the next call
                // reloads all of them.
                throw e;
            }
        }
    }

    private JSONArray loadArray(String key) throws JSONException {
        // A missing key gives an empty array; a present value that does not parse as an array
        // throws.
        if (prefs.contains(key)) {
            return new JSONArray(prefs.getString(key, "[]"));
        } else {
            return new JSONArray();
        }
    }

    private JSONObject loadObject(String key) throws JSONException {
        if (prefs.contains(key)) {
            return new JSONObject(prefs.getString(key, "{}"));
        } else {
            return new JSONObject();
        }
    }

    //  yid/topicid to yid
    private static String getProducerId(String target) {
        // Splits at the first slash, so "y1/news/x" gives "y1"; with no slash the whole string is
        // the YID.
        final int index = target.indexOf("/");
        if (index == -1)
            return target;
        else {
            return target.substring(0, index);
        }
    }

    //  yid/topicid to topicid
    private static String getTargetId(String target) {
        // With no slash this returns "", matching the empty topic that addSubscription encodes as
        // the bare YID; "y1/news/x" gives "news/x".
        final int index = target.indexOf("/");
        if (index == -1)
            return "";
        else {
            return target.substring(index + 1, target.length());
        }
    }

    /**
     * Throws JSONException if any element is not a JSON object.
     */
    private static ArrayList<JSONObject> toList(JSONArray array) throws JSONException {
        final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * Throws JSONException if a record has no integer state.
     */
    private static void removeDeletedSubscriptions(ArrayList<JSONObject> list) throws JSONException {
        for (Iterator<JSONObject> iter = list.iterator(); iter.hasNext();) {
            if (iter.next().getInt("state") == -1)
                iter.remove();
        }
    }

    private static JSONArray toJsonArray(ArrayList<JSONObject> list) {
        final JSONArray array = new JSONArray();
        for (JSONObject object : list) {
            array.put(object);
        }
        return array;
    }

    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        final Map<String, String> map = new HashMap<String, String>();
        for (final Iterator it = object.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * Records the current wall-clock time for the target, creating the producer entry when absent,
     * and writes both the sync times and the subscriptions in one apply. It is the only method
     * that stores the sync times.
     */
    public final void updateSyncTime(String producerId, String targetId) throws JSONException {
        // user subscription has no producerId now.
        if (producerId == null)
            producerId = "";

        JSONObject producerObj;
        if (syncTimes.has(producerId)) {
            producerObj =  syncTimes.getJSONObject(producerId);
        } else {
            producerObj = new JSONObject();
        }
        producerObj.put(targetId, System.currentTimeMillis());
        syncTimes.put(producerId, producerObj);
        if (Logger.logLevel <= Log.DEBUG) {
            Logger.logDebug("SubscriptionManagerDAO", "sync complete, sync time is " + syncTimes.toString());
        }
        prefsEditor.putString("subscriptions_sync_time", syncTimes.toString())
              .putString("subscriptions", subscriptions.toString())
              .apply();
    }

    /**
     * apply writes asynchronously; memory holds the current values in the meantime.
     */
    public final void saveSubscriptions() {
        prefsEditor.putString("subscriptions", subscriptions.toString()).apply();
    }

    public final void setChannelId(String channelId) {
        prefsEditor.putString("channel_id", channelId).apply();
    }

    /**
     * Writes every cached collection except the sync times, plus both channel IDs, in one apply.
     */
    public final void saveAll(String channelId, String invalidChannelId) {
        prefsEditor.putString("subscriptions", subscriptions.toString())
              .putString("invalid_subscriptions", invalidSubscriptions.toString())
              .putString("attributes", attributes.toString())
              .putString("set_failure_attributes", setFailureAttributes.toString())
              .putString("unset_failure_attributes", unsetFailureAttributes.toString())
              .putString("invalid_attributes", invalidAttributes.toString())
              .putString("channel_id", channelId)
              .putString("invalid_channel_id", invalidChannelId)
              .apply();
    }

    public final void saveInvalidSubscriptions() {
        prefsEditor.putString("invalid_subscriptions", invalidSubscriptions.toString()).apply();
    }

    public final void saveAttributes() {
        prefsEditor.putString("attributes", attributes.toString())
              .putString("set_failure_attributes", setFailureAttributes.toString())
              .putString("unset_failure_attributes", unsetFailureAttributes.toString())
              .apply();
    }

    /**
     * Writes the same attribute keys as saveAttributes, plus the sync time, in one apply.
     */
    public final void saveAttributesSyncTime(long time) {
        prefsEditor.putString("attributes", attributes.toString())
              .putString("set_failure_attributes", setFailureAttributes.toString())
              .putString("unset_failure_attributes", unsetFailureAttributes.toString())
              .putLong("attributes_sync_time", time)
              .apply();
    }

    public final void saveInvalidAttributes() {
        prefsEditor.putString("invalid_attributes", invalidAttributes.toString()).apply();
    }
}
