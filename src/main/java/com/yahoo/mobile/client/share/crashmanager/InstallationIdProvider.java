/*
 * Reads the id from the ycrashmanager preferences and, when it is absent, stores a random UUID;
 * later calls, including after a restart, return that same string.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id of this installation, created on first use and kept in shared preferences.
 */
final class InstallationIdProvider {

    private static final String PREFS = "ycrashmanager";
    private static final String KEY = "installation_id";

    private InstallationIdProvider() {
    }

    /**
     * Synchronized, so two first calls in one process cannot store two different ids.
     */
    static synchronized String load(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
