/*
 * Hands out one AppPreferences per account id, created on the first request and reused afterwards,
 * and finds the one for the signed-in account.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup point for locating a specific user's preference store, or the current user's store.
 */
public final class ProfileStoreRegistry {

    private static final Map<String, AppPreferences> stores;

    static {
        stores = new HashMap<>();
    }

    public static AppPreferences getStore(Context cxt, String accountId) {
        // Locking the map makes the check and the insert one step, so concurrent first requests
        // for an account share one store.
        synchronized (stores) {
            if (stores.containsKey(accountId)) {
                return stores.get(accountId);
            } else {
                AppPreferences created = new AppPreferences(cxt, accountId);
                stores.put(accountId, created);
                return created;
            }
        }
    }

    public static AppPreferences getCurrentStore(Context cxt) {
        AuthManager am = AuthManager.getInstance(cxt);
        // Returns null when there is no session or it has no user id, so callers must handle null.
        if (am != null && am.getSession() != null) {
            FlickrSession ac = am.getSession();
            if (ac.getUserId() != null) {
                return getStore(cxt, ac.getUserId());
            }
        }
        return null;
    }
}
