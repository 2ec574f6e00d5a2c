/*
 * Process-wide store for push SDK state in one private SharedPreferences file, with the file name
 * and every key suffixed by the app's package name. Registration tokens are kept per provider: the
 * TCP and ADM tokens as plain strings, and the GCM token together with the app version code it was
 * saved under. Other entries hold launch and notification times, a bucket number, an analytics
 * flag, the SDK version and the recent notification IDs as a JSON array string. Every setter
 * writes through one shared editor and commits synchronously.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

final class PushPreferences {
    /**
     * Created from the first Context passed to getInstance; contexts passed later are ignored.
     */
    private static PushPreferences instance;
    private Context context;

    private final String prefsFileName;
    private final String regIdKey;
    private final String admRegIdKey;
    private final String appTokenKey;
    private final String gcmAnalyticsKey;
    private final String firstLaunchTimeKey;
    private final String lastLaunchTimeKey;
    private final String lastNotificationTimeKey;
    private final String bucketKey;
    private final String notificationIdListKey;
    private final String messagingSdkVersionKey;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    static synchronized PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }

        return instance;
    }

    private PushPreferences(Context context) {
        this.context = context;
        final String packageName = context.getPackageName();
        prefsFileName = "pref_message_sdk_app_" + packageName;
        regIdKey = "key_message_sdk_reg_id_" + packageName;
        admRegIdKey = "key_message_sdk_adm_reg_id_" + packageName;
        appTokenKey = "key_message_sdk_app_token_" + packageName;
        gcmAnalyticsKey = "key_message_sdk_GCM_analytics" + packageName;
        firstLaunchTimeKey = "key_message_sdk_first_launch_time_" + packageName;
        lastLaunchTimeKey = "key_message_sdk_last_launch_time_" + packageName;
        lastNotificationTimeKey = "key_message_sdk_last_notification_time_" + packageName;
        bucketKey = "key_message_sdk_bucket_" + packageName;
        notificationIdListKey = "key_message_sdk_notification_id_list_" + packageName;
        messagingSdkVersionKey = "key_message_sdk_messaging_sdk_version_" + packageName;
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * providerName must not be null, because the TCP and GCM checks call equals on it. An unknown
     * provider returns null.
     */
    final String getToken(String providerName) {
        if (providerName.equals(PushServiceBase.TCP_NAME)) {
            return prefs.getString(appTokenKey, null);
        }
        if (providerName.equals(PushServiceBase.GCM_NAME)) {
            // The GCM token is returned only if it was saved under the current version code: saved
            // at version 12 and read at version 13, this returns null. The MIN_VALUE default makes
            // a missing version fail the match.
            int registeredVersion = prefs.getInt("version", Integer.MIN_VALUE);
            int currentVersion = getAppVersionCode(context);
            if (registeredVersion == currentVersion) {
                return prefs.getString(regIdKey, null);
            }
            return null;
        }
        if (PushServiceBase.ADM_NAME.equals(providerName)) {
            return prefs.getString(admRegIdKey, null);
        }
        return null;
    }

    /**
     * An unknown provider name writes nothing. The GCM branch stores the current version code with
     * the token so getToken can reject it after an app update.
     */
    final void saveToken(String token, String providerName) {
        if (providerName.equals(PushServiceBase.TCP_NAME)) {
            editor.putString(appTokenKey, token).commit();
            return;
        }
        if (providerName.equals(PushServiceBase.GCM_NAME)) {
            int appVersion = getAppVersionCode(context);
            editor.putString(regIdKey, token).putInt("version", appVersion).commit();
            return;
        }

        if (PushServiceBase.ADM_NAME.equals(providerName)) {
            editor.putString(admRegIdKey, token).commit();
            return;
        }
    }

    /**
     * Only the TCP token can be removed; other provider names leave the file unchanged.
     */
    final void removeToken(String providerName) {
        if (providerName.equals(PushServiceBase.TCP_NAME)) {
            editor.remove(appTokenKey).commit();
        }
    }

    final boolean isGcmAnalyticsEnabled() {
        return prefs.getBoolean(gcmAnalyticsKey, false);
    }

    final void enableGcmAnalytics() {
        editor.putBoolean(gcmAnalyticsKey, true).commit();
    }

    final boolean hasFirstLaunchTime() {
        return prefs.contains(firstLaunchTimeKey);
    }

    /**
     * Returns 0 when never set; hasFirstLaunchTime tells that apart from a stored 0.
     */
    final long getFirstLaunchTime() {
        return prefs.getLong(firstLaunchTimeKey, 0);
    }

    final void setFirstLaunchTime(long time) {
        editor.putLong(firstLaunchTimeKey, time).commit();
    }

    final void setLastLaunchTime(long time) {
        editor.putLong(lastLaunchTimeKey, time).commit();
    }

    final void setLastNotificationTime(long time) {
        editor.putLong(lastNotificationTimeKey, time).commit();
    }

    final boolean hasBucket() {
        return prefs.contains(bucketKey);
    }

    /**
     * Returns 0 when unset; hasBucket tells whether a bucket was ever stored.
     */
    final int getBucket() {
        return prefs.getInt(bucketKey, 0);
    }

    final void setBucket(int bucket) {
        editor.putInt(bucketKey, bucket).commit();
    }

    /**
     * Returns a new list on every path, empty when the key is missing or its value does not parse
     * as a JSON array.
     */
    final LinkedList<String> getNotificationIds() {
        if (!prefs.contains(notificationIdListKey)) {
            return new LinkedList<String>();
        }

        final LinkedList<String> notificationIds;
        try {
            notificationIds = toLinkedList(new JSONArray(prefs.getString(notificationIdListKey, "")));
        } catch (JSONException ex) {
            return new LinkedList<String>();
        }
        return notificationIds;
    }

    /**
     * A null list is stored as an empty JSON array; order is kept, so the oldest ID stays first.
     */
    final void setNotificationIds(LinkedList<String> notificationIds) {
        JSONArray array = new JSONArray();
        if (notificationIds != null) {
            for (String id : notificationIds) {
                array.put(id);
            }
        }
        editor.putString(notificationIdListKey, array.toString()).commit();
    }

    /**
     * An element that cannot be read as a string is skipped rather than failing the whole list.
     */
    private static LinkedList<String> toLinkedList(JSONArray array) {
        LinkedList<String> list = new LinkedList<String>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(array.getString(i));
            } catch (JSONException ex) {
            }
        }

        return list;
    }

    final String getMessagingSdkVersion() {
        return prefs.getString(messagingSdkVersionKey, null);
    }

    final void setMessagingSdkVersion(String messagingSdkVersion) {
        editor.putString(messagingSdkVersionKey, messagingSdkVersion).commit();
    }

    // Get the app version code.
    private static int getAppVersionCode(Context context) {
        // A missing own package becomes a RuntimeException, which reaches callers of the GCM
        // branches of getToken and saveToken.
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new RuntimeException("Could not get package name: " + ex);
        }
    }
}
