/*
 * Resets the static people-list cache and the shared extend cache together when a user's session
 * starts.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * The in-memory stores of the signed-in user's data: the cached people lists and the extend data
 * of the items shown.
 */
public final class DataStore {

    private DataStore() {
    }

    /** Starts the user's session with empty stores, so nothing of an earlier user is shown. */
    public static void init() {
        DataContextCache.clear();
        ExtendCache.getInstance().clear();
    }
}
