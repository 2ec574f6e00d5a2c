/*
 * Persists privacy state in one private SharedPreferences file, with each key made of a user key,
 * an underscore and a value type, where the user key is the user's token or "device". It holds GUC
 * cookies and recheck times, trap links with a reverse link-to-owner entry, jurisdiction flags,
 * the current user, and the current user's consent record with its recheck and expiry times.
 * Consent reads go through a static in-memory cache that is dropped when the current user changes
 * or a changed record is saved. Timestamps are stored in milliseconds, and apply makes each write
 * visible in memory at once while reaching disk later.
 */
package com.talmetec.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class PrivacyStorage {

    /**
     * 24 hours, 86400 seconds, added to now to cap the consent record expiry the server may set.
     */
    private static long expiryWindowSeconds = TimeUnit.HOURS.toSeconds(24);

    @VisibleForTesting
    private static long recheckWindowMillis = TimeUnit.DAYS.toMillis(10);

    /**
     * Parsed consent record of the current user; null means it must be loaded from preferences
     * again.
     */
    private static Map<String, String> consentCache;

    // GUC

    static void setGucCookie(@NonNull Context context, @Nullable PrivacyUser user,
                             @Nullable String guc) {

        String userKey = PrivacyStorage.getUserKey(user);

        putString(context, buildPrefKey(userKey, "guc_cookie"), guc);
    }

    static void setGucRecheckTimestamp(@NonNull Context context, @Nullable PrivacyUser user,
                                       long timestampMillis) {

        String userKey = PrivacyStorage.getUserKey(user);

        long now = System.currentTimeMillis();
        // Example: a request for now plus 15 days is stored as now plus 10 days, while earlier or
        // past times are kept unchanged.
        long capped = now + recheckWindowMillis;

        if (timestampMillis > capped) {
            timestampMillis = capped;
        }

        putLong(context, buildPrefKey(userKey, "guccookie_recheck_timestamp"), timestampMillis);
    }

    static long getGucRecheckTimestamp(@NonNull Context context, @Nullable PrivacyUser user) {

        String userKey = PrivacyStorage.getUserKey(user);

        // With nothing stored the result is 0, which is always in the past, so a check is due.
        return getLong(context, buildPrefKey(userKey, "guccookie_recheck_timestamp"), 0L);
    }

    static void setTrapUri(@NonNull Context context, @Nullable PrivacyUser user,
                           @Nullable String trapUri) {

        String userKey = PrivacyStorage.getUserKey(user);

        putString(context, buildPrefKey(userKey, "trap_uri"), trapUri);

        // A reverse entry keyed by the link itself lets clearTrapUri find the owning user from the
        // link alone.
        putString(context, trapUri, userKey);
    }

    @Nullable
    static String getTrapUri(@NonNull Context context, @Nullable PrivacyUser user) {

        String userKey = PrivacyStorage.getUserKey(user);

        return getString(context, buildPrefKey(userKey, "trap_uri"), null);
    }

    static void setTrapUriRecheckTimestamp(@NonNull Context context, @Nullable PrivacyUser user,
                                           long timestampMillis) {

        String userKey = PrivacyStorage.getUserKey(user);

        putLong(context, buildPrefKey(userKey, "trap_uri_recheck_timestamp"), timestampMillis);
    }

    static long getTrapUriRecheckTimestamp(@NonNull Context context, @Nullable PrivacyUser user) {

        String userKey = PrivacyStorage.getUserKey(user);

        return getLong(context, buildPrefKey(userKey, "trap_uri_recheck_timestamp"), 0L);
    }

    static boolean clearTrapUri(@NonNull Context context, @Nullable Uri used) {

        // A null link clears nothing and returns false; otherwise the method returns true even if
        // no owner entry was found.
        if (used == null) return false;

        String privacyStoreName = "com_oath_mobile_privacy_shared_prefs";
        SharedPreferences privacyStore = context.getSharedPreferences(privacyStoreName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = privacyStore.edit();

        // Read before removal, since the owner's key names the other entries to delete.
        String userKey = privacyStore.getString(used.toString(), null);

        // Remove key connecting this guid to this trap
        editor.remove(used.toString());

        // Remove key associated with this trap
        editor.remove(userKey + "_trap_uri");
        editor.remove(userKey + "_trap_uri_recheck_timestamp");
        // All three removals are written in a single apply call.
        editor.apply();

        PrivacyTracker.newEvent().withTrapUri(used).withGuid(userKey)
                .send(context, PrivacyTracker.clearCachedTrap);

        return true;
    }

    static boolean isGdprJurisdiction(@NonNull Context context) {

        // Decides from the cached consent record's isGDPRJurisdiction entry, not from the flag
        // written by setGdprJurisdiction; a missing, expired or empty record gives false.
        Map<String, String> consentRecord = getConsentRecord(context);

        if (consentRecord == null || consentRecord.isEmpty()) {
            return false;
        }

        if (!consentRecord.containsKey("isGDPRJurisdiction")){
            return false;
        }

        // Any casing of "true" counts.
        return consentRecord.get("isGDPRJurisdiction").equalsIgnoreCase("true");
    }

    static void setGdprJurisdiction(@NonNull Context context, @Nullable PrivacyUser user,
                                    @Nullable boolean gdpr) {

        String userKey = PrivacyStorage.getUserKey(user);

        String prefKey = buildPrefKey(userKey, "gdpr_jurisdiction");

        String Store_Name = "com_oath_mobile_privacy_shared_prefs";

        SharedPreferences prefs = context.getSharedPreferences(Store_Name, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // Stored per user as a boolean under the gdpr_jurisdiction key.
        editor.putBoolean(prefKey, gdpr);

        editor.apply();
    }

    static void setCurrentUser(@NonNull Context context, @Nullable PrivacyUser user) {

        String userKey = PrivacyStorage.getUserKey(user);

        String currentUserKey = "current_user";

        putString(context, currentUserKey, userKey);

        // Dropping the cache makes the next consent read load the new user's record.
        consentCache = null;
    }

    static String getCurrentUser(@NonNull Context context) {

        String currentUserKey = "current_user";

        // Defaults to "device" until a user is set.
        String currentUser = getString(context, currentUserKey, "device");

        return currentUser;
    }

    /**
     * Writes only when the serialized record differs from the stored one, saving it under whoever
     * is the current user at save time; true tells the caller to notify listeners.
     */
    synchronized static boolean saveConsentRecord(@NonNull Context context,
                                                  @NonNull ConsentRecordResponse consentRecordResponse) {
        if (hasConsentRecordChanged(context, consentRecordResponse.consentRecordJson)){
            String currentUser = getCurrentUser(context);
            putString(context, buildPrefKey(currentUser, "consent_record"), consentRecordResponse.consentRecordJson.toString());
            // Cleared so the next read parses the newly stored JSON.
            consentCache = null;
            return true;
        }

        return false;
    }

    @Nullable
    static Map<String, String> getConsentRecord(@NonNull Context context) {

        // When the cache is empty, loading checks expiry itself. When it is filled, an expired
        // record makes this return null while the cache stays filled.
        if (consentCache == null){
            loadConsentRecord(context);
        } else if (isConsentRecordExpired(context)){
            return null;
        }

        return consentCache;
    }

    @Nullable
    @VisibleForTesting
    synchronized private static Map<String, String> loadConsentRecord(@NonNull Context context) {
        // Checked again inside the lock, so concurrent loaders parse only once; an expired record
        // leaves the cache null.
        if (consentCache != null || isConsentRecordExpired(context)){
            return consentCache;
        }

        String currentUser = getCurrentUser(context);
        // With nothing stored, the empty string fails to parse, an error is reported and the cache
        // stays null, so the next read tries again.
        String json = getString(context, buildPrefKey(currentUser, "consent_record"), "");

        try{
            JSONObject consentRecord = new JSONObject(json);

            Iterator<String> subKeys = consentRecord.keys();

            Map<String, String> map = new HashMap<>();

            while(subKeys.hasNext()) {
                String subKey = subKeys.next();
                // Each value in the record is expected to be a string.
                map.put(subKey, (String) consentRecord.get(subKey));
            }
            consentCache = map;
        } catch (JSONException e) {
            PrivacyTracker.newEvent()
                    .withGuid(currentUser)
                    .withResponse(json)
                    .reportError(PrivacyTracker.cachedConsentRecordError);
        }

        return consentCache;
    }

    private static boolean isConsentRecordExpired(@NonNull Context context) {
        String currentUser = getCurrentUser(context);
        long timestampMillis = System.currentTimeMillis();
        String consentRecordExpiryTimestampKey = buildPrefKey(currentUser, "consentRecordExpiryTimestamp");
        String Store_Name = "com_oath_mobile_privacy_shared_prefs";
        SharedPreferences prefs = context.getSharedPreferences(Store_Name, Context.MODE_PRIVATE);
        // With no expiry stored, the default 0 makes the record count as expired.
        long expiryTimestampMillis = prefs.getLong(consentRecordExpiryTimestampKey, 0);

        if (timestampMillis >= expiryTimestampMillis) {
            // Expiry also deletes the stored record and sends an event, on every call that finds
            // it expired.
            SharedPreferences.Editor editor = context.getSharedPreferences(Store_Name, Context.MODE_PRIVATE).edit();
            editor.remove(buildPrefKey(currentUser, "consent_record"));
            editor.apply();

            PrivacyTracker.newEvent()
                    .withGuid(currentUser)
                    .send(context, PrivacyTracker.cachedConsentRecordExpired);
            return true;
        }
        return false;
    }

    static long getExpiryTimestamp() {
        // Returns seconds, not milliseconds; e.g. at 1000 s it returns 87400.
        long nowSecs = System.currentTimeMillis() / 1000;
        return nowSecs + expiryWindowSeconds;
    }

    static void saveCacheControl(@NonNull Context context, @NonNull CacheControl cacheControl) {
        String currentUser = PrivacyStorage.getCurrentUser(context);

        // Stored under the current user, in the milliseconds CacheControl computed.
        putLong(context, buildPrefKey(currentUser, "consentRecordRecheckTimestamp"), cacheControl.recheckTime);
        putLong(context, buildPrefKey(currentUser, "consentRecordExpiryTimestamp"), cacheControl.expiryTime);
    }

    static boolean needsConsentRecheck(@NonNull Context context,
                                       @Nullable PrivacyUser user) {

        // Without a stored GUC no record fetch is ever needed.
        if (TextUtils.isEmpty(getGucCookie(context, user))) return false;

        if (PrivacyStorage.isConsentRecordExpired(context)) return true;

        long timestampMillis = System.currentTimeMillis();
        String currentUser = getCurrentUser(context);
        String consentRecordRecheckTimestampKey = buildPrefKey(currentUser, "consentRecordRecheckTimestamp");
        String Store_Name = "com_oath_mobile_privacy_shared_prefs";
        SharedPreferences prefs = context.getSharedPreferences(Store_Name, Context.MODE_PRIVATE);
        // The default 0 makes a record that was never fetched due at once.
        long recheckTimestampMillis = prefs.getLong(consentRecordRecheckTimestampKey, 0);

        return timestampMillis >= recheckTimestampMillis;
    }

    /**
     * Build preference key
     * @param userKey Identifies the user, e.g., "device"
     * @param cookieType Identifies the stored value, e.g., "guc_cookie", "trap_uri"
     * @return Preference key, e.g., "device_guc_cookie"
     */
    @VisibleForTesting
    private static String buildPrefKey(@NonNull String userKey, @NonNull String cookieType) {
        return userKey + "_" + cookieType;
    }

    static String getUserKey(PrivacyUser user) {
        // Null users and users with an empty token share the "device" key.
        if (user == null) {
            return "device";
        }

        if (TextUtils.isEmpty(user.getToken())) {
            return "device";
        }

        return user.getToken();
    }

    private static boolean hasConsentRecordChanged(@NonNull Context context, @NonNull JSONObject consentRecordJson){
        try {
            final String currentUser = getCurrentUser(context);
            final String json = getString(context, buildPrefKey(currentUser, "consent_record"), "");
            // Both sides are serialized again before comparing. A missing stored record gives the
            // empty string, whose parse fails, so it counts as changed.
            return !(new JSONObject(json).toString().contentEquals(consentRecordJson.toString()));
        } catch (JSONException e){
            return true;
        }
    }

    private static void putString(@NonNull Context context, @NonNull String key,
                                  @NonNull String value) {

        String PRIVACY_SHARED_PREFS = "com_oath_mobile_privacy_shared_prefs";

        SharedPreferences prefs = context.getSharedPreferences(PRIVACY_SHARED_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);

        editor.apply();
    }

    private static String getString(@NonNull Context context, @NonNull String key,
                                    @Nullable String def) {

        String PRIVACY_SHARED_PREFS = "com_oath_mobile_privacy_shared_prefs";

        final SharedPreferences prefs = context.getSharedPreferences(PRIVACY_SHARED_PREFS,
                Context.MODE_PRIVATE);

        return prefs.getString(key, def);
    }

    private static void putLong(@NonNull Context context, @NonNull String key,
                                long value) {

        String PRIVACY_SHARED_PREFS = "com_oath_mobile_privacy_shared_prefs";

        SharedPreferences prefs = context.getSharedPreferences(PRIVACY_SHARED_PREFS,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(key, value);

        editor.apply();
    }

    private static long getLong(@NonNull Context context, @NonNull String key,
                                long def) {

        String PRIVACY_SHARED_PREFS = "com_oath_mobile_privacy_shared_prefs";

        final SharedPreferences prefs = context.getSharedPreferences(PRIVACY_SHARED_PREFS,
                Context.MODE_PRIVATE);

        return prefs.getLong(key, 0);
    }

    @Nullable
    static String getGucCookie(@NonNull Context context, @Nullable PrivacyUser user) {

        String userKey = PrivacyStorage.getUserKey(user);

        return getString(context, buildPrefKey(userKey, "guc_cookie"), null);
    }
}
