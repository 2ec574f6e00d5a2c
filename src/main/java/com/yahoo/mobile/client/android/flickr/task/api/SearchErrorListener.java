/*
 * Logs a failed people search as a warning, through one shared instance that getInstance hands
 * out.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Told when a page of a people search fails; it records the failure in the log.
 */
public class SearchErrorListener {
    private static final String LOG_TAG = "PeopleSearch";
    private static final SearchErrorListener INSTANCE = new SearchErrorListener();

    /**
     * Protected, so subclasses can exist, but getInstance always returns the one shared instance.
     */
    protected SearchErrorListener() {
    }

    public static SearchErrorListener getInstance() {
        return INSTANCE;
    }

    /**
     * @param query the search text
     * @param errorCode the HTTP status, or -1 when no answer came
     */
    public void onSearchError(String query, int errorCode) {
        // Logged as a warning, e.g. search "anna" failed: -1 when no answer came.
        Log.w(LOG_TAG, "search \"" + query + "\" failed: " + errorCode);
    }
}
