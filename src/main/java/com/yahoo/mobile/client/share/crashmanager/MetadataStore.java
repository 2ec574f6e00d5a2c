/*
 * Static setters write to the ycrashmanager_metadata preferences, and an instance made by create
 * reads the same file, so values set at any time reach the next report. Tags are stored under keys
 * prefixed with tag., which keeps them apart from the username key.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags and user name that go with every report, kept in shared preferences so that a report
 * written after a restart still carries them.
 */
final class MetadataStore {

    private static final String PREFS = "ycrashmanager_metadata";
    private static final String KEY_USERNAME = "username";
    private static final String TAG_PREFIX = "tag.";

    private final SharedPreferences prefs;

    private MetadataStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static MetadataStore create(Application application) {
        return new MetadataStore(prefs(application));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Replaces all tags; a null map clears them.
     */
    static void setTags(Application application, Map<String, String> tags) {
        SharedPreferences prefs = prefs(application);
        SharedPreferences.Editor editor = prefs.edit();
        // Every stored key beginning with tag. is removed in the same edit that puts the new ones,
        // and the edit is applied once.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(TAG_PREFIX)) {
                editor.remove(key);
            }
        }
        if (tags != null) {
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                // Entries with a null key or value are skipped and not stored.
                if (tag.getKey() != null && tag.getValue() != null) {
                    editor.putString(TAG_PREFIX + tag.getKey(), tag.getValue());
                }
            }
        }
        editor.apply();
    }

    static void setUsername(Application application, String username) {
        SharedPreferences.Editor editor = prefs(application).edit();
        // A null name removes the stored one instead of storing null.
        if (username == null) {
            editor.remove(KEY_USERNAME);
        } else {
            editor.putString(KEY_USERNAME, username);
        }
        editor.apply();
    }

    String getUsername() {
        return prefs.getString(KEY_USERNAME, null);
    }

    Map<String, String> getTags() {
        Map<String, String> tags = new HashMap<String, String>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Only string values under a tag. key count; the prefix is stripped, so tag.env
            // becomes env.
            if (e.getKey().startsWith(TAG_PREFIX) && e.getValue() instanceof String) {
                tags.put(e.getKey().substring(TAG_PREFIX.length()), (String) e.getValue());
            }
        }
        return tags;
    }
}
