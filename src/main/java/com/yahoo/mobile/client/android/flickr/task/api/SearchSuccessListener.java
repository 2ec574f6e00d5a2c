/*
 * Logs each page of a people search at debug level, through one shared instance that getInstance
 * hands out.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Told of each page a people search brings; it records the search in the log.
 */
public class SearchSuccessListener {
    private static final String LOG_TAG = "PeopleSearch";
    private static final SearchSuccessListener INSTANCE = new SearchSuccessListener();

    /**
     * Protected, so subclasses can exist, but getInstance always returns the one shared instance.
     */
    protected SearchSuccessListener() {
    }

    public static SearchSuccessListener getInstance() {
        return INSTANCE;
    }

    /**
     * @param query the search text
     * @param count the people on the page
     * @param total the people found in all, -1 if unknown
     */
    public void onSearchSuccess(String query, int count, int total) {
        // Logs, e.g., search "anna": 20 of 135, or 20 of -1 when the total is unknown.
        Log.d(LOG_TAG, "search \"" + query + "\": " + count + " of " + total);
    }
}
