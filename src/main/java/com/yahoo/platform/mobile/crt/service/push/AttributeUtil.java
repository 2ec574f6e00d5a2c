/*
 * Builds a map of device, locale, app and install attributes from the platform, stored preferences
 * and the analytics cookie, and checks maps of attributes supplied by the application.
 * buildDefaultAttributes also has side effects: it records the first and last launch times and, on
 * its first run, assigns a persistent random bucket. removeReservedKeys strips every key that
 * buildDefaultAttributes may write, so a cleaned application map cannot overwrite a default.
 * isValidAttributes applies length and character rules to keys and values.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.Snoopy;
import com.yahoo.platform.mobile.push.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** Helper class for managing custom attributes */
public final class AttributeUtil {

    /**
     * Lists every key that buildDefaultAttributes may write, and removeReservedKeys works from
     * this list, so any new default key must be added here as well or an application could
     * override it.
     */
    private static final String[] DEFAULT_ATTRIBUTE_KEYS = {"OS", "OSVer",
        "language", "timezone", "appName", "appVer",
        "firstLaunch", "UID", "devType", "carrier",
        "manufacturer", "region", "bucket", "bCookie"};

    static Map<String, String> buildDefaultAttributes(Context context) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("OS", "Android");
        attributes.put("OSVer", Build.VERSION.RELEASE);
        attributes.put("language", Locale.getDefault().getLanguage());
        attributes.put("timezone", String.valueOf(getTimezoneOffsetHours()));

        String appid = context.getPackageName();
        attributes.put("appName", appid);
        attributes.put("appVer", getAppVersion(context));

        long now = System.currentTimeMillis();
        PushPreferences preferences = PushPreferences.getInstance(context);
        // First launch is saved once and reported in seconds; on the very first call the current
        // time is both reported and saved, so every later call reports that same value.
        if (preferences.hasFirstLaunchTime()) {
            attributes.put("firstLaunch",
                String.valueOf(preferences.getFirstLaunchTime() / 1000L));
        } else {
            attributes.put("firstLaunch", String.valueOf(now / 1000L));
            preferences.setFirstLaunchTime(now);
        }
        // Last launch, unlike first launch, is overwritten on every call.
        preferences.setLastLaunchTime(now);

        String uid = PushTaskBase.getDeviceId(context);
        attributes.put("UID", uid);
        attributes.put("devType", Build.MODEL);

        Configuration config = context.getResources().getConfiguration();
        // Carrier is written only when both mobile country and network codes are non-zero, since 0
        // means undefined; e.g. mcc 310 and mnc 260 give "mcc310-mnc260".
        if ((config.mcc != 0) && (config.mnc != 0)) {
            attributes.put("carrier", "mcc" + config.mcc + "-mnc" + config.mnc);
        }
        attributes.put("manufacturer", Build.MANUFACTURER);
        attributes.put("region", Locale.getDefault().getCountry());

        PushPreferences prefs = PushPreferences.getInstance(context);
        int bucket;
        // The bucket is drawn once as 0 to 999, because Math.random() is below 1 and the product
        // is truncated, then persisted and passed to the analytics logger; later calls reuse the
        // stored value.
        if (prefs.hasBucket()) {
            bucket = prefs.getBucket();
        } else {
            bucket = (int) (Math.random() * 1000);
            prefs.setBucket(bucket);
            com.yahoo.platform.mobile.messaging.analytics.MessagingYwaLogger.setBucket(bucket);
        }
        attributes.put("bucket", String.valueOf(bucket));
        String bCookie = Snoopy.getBcookieValue();
        // Only the part before the first '&' is used, and only when it is exactly 13 characters
        // long; e.g. "abc&x" yields "abc", so no bCookie key is written.
        if ((bCookie != null) && (!"".equals(bCookie))) {
            String[] bCookieValues = bCookie.split("&");
            String bCookieId = bCookieValues[0];
            if (bCookieId.length() == 13) {
                    attributes.put("bCookie", bCookieId);
            }
        }
        return attributes;
    }

    private static int getTimezoneOffsetHours() {
        // Whole hours only: integer division truncates toward zero, so an offset of +5:30 gives 5
        // and one of -3:30 gives -3.
        return TimeZone.getDefault().getOffset(new Date().getTime()) / 3600000;
    }

    private static String getAppVersion(Context context) {
        String version = "Unknown";
        PackageManager manager = context.getPackageManager();
        // Any lookup failure leaves "Unknown"; NameNotFoundException is swallowed silently, while
        // other runtime errors are logged at warn level.
        try {
            PackageInfo pinfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
            if (Logger.logLevel <= Log.WARN) {
                Logger.logWarn("AttibuteUtil",
                    "package manager unable to get applicationVersion " + e.getMessage());
            }
        }
        return version;
    }

    /**
     * Returns only the language and region, computed the same way as in buildDefaultAttributes.
     */
    static Map<String, String> getLocaleAttributes() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("language", Locale.getDefault().getLanguage());
        attributes.put("region", Locale.getDefault().getCountry());
        return attributes;
    }

    static Map<String, String> getTimezoneAttributes() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("timezone", String.valueOf(getTimezoneOffsetHours()));
        return attributes;
    }

    /**
     * Mutates the caller's map, because removing through the key set view deletes the whole entry.
     * Each reserved key that is present is logged and dropped, and other keys are left as they
     * are.
     */
    static void removeReservedKeys(Map<String, String> attributes) {
        Set<String> keys = attributes.keySet();
        for (String key : DEFAULT_ATTRIBUTE_KEYS) {
            if (keys.contains(key)) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("AttibuteUtil", key +
                    " is reserved for default attributes and should not be used by application");
                }
                keys.remove(key);
            }
        }
    }

    /**
     * Keys are checked first, and the first bad key ends the check; values are checked only when
     * every key has passed. A key must be 1-200 characters long, must not be one of the three
     * reserved channel and app names, and may use only letters, digits, '-', '_' or '.'; e.g.
     * "my.key-1" passes and "my key" fails on the space. A value only needs 1-200 characters.
     */
    static boolean isValidAttributes(Map<String, String> attributes) {
        boolean isKeyValid = true;
        for (String key : attributes.keySet()) {
            // key should be a non-empty or blank string with length 1-200.
            if ((key.length() <= 0) || (key.length() > 200)) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("AttibuteUtil",
                    "Attribute key should be a non-empty or blank string with length 1-200");
                }
                isKeyValid = false;
                break;
            }
            // key should not be reserved word.
            if (key.equals("channel_id") || key.equals("channel_type") ||
                    key.equals("app_id")) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("AttibuteUtil", "key in attributes should not be reserved word " +
                    key);
                }
                isKeyValid = false;
                break;
            }
            // key should only contain letters, digits, '-', '_' and '.'.
            for (int i = 0; i < key.length(); ++i) {
                char c = key.charAt(i);
                if (!Character.isLetterOrDigit(c) && (c != '-') && (c != '_') && (c != '.')) {
                    isKeyValid = false;
                    break;
                }
            }
            if (!isKeyValid) {
                break;
            }
        }
        if (!isKeyValid) {
            return false;
        }

        for (String value : attributes.values()) {
            // value should be a non-empty or blank string with length 1-200.
            if ((value.length() <= 0) || (value.length() > 200)) {
                if (Logger.logLevel <= Log.WARN) {
                    Logger.logWarn("AttibuteUtil",
                    "Attribute value should be a non-empty or blank string with length 1-200");
                }
                return false;
            }
        }
        return true;
    }
}
