// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig, not
// served by any registry). There is no config server here: each namespace holds the values the app
// sets on this device, read with the typed getters and the Remote Config conversions.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, Map<String, String>> namespaces = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets the values of one namespace; each value is kept as its string form. */
    public synchronized void setDefaults(Map<String, Object> defaults, String namespace) {
        Map<String, String> values = new HashMap<>();
        if (defaults != null) {
            for (Map.Entry<String, Object> e : defaults.entrySet()) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // Each call replaces the namespace's whole map. There is no fetch or activate, so these
        // values are all the getters ever see.
        namespaces.put(namespace, values);
    }

    /** A key that is not set reads as the empty string. */
    public synchronized String getString(String key, String namespace) {
        Map<String, String> values = namespaces.get(namespace);
        String v = values == null ? null : values.get(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key, String namespace) {
        return TRUE.matcher(getString(key, namespace).trim()).matches();
    }

    /** A key that is not set, or not a number, reads as 0. */
    public long getLong(String key, String namespace) {
        try {
            return Long.parseLong(getString(key, namespace).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
