package com.yahoo.mobile.client.android.flickr.ui;

/**
 * 
 * Callback for when the search query is selected
 * 
 */
public interface SearchListener {
    /**
     * 
     * Called when a query string is selected
     * @param queryString The query String
     */
    void onQuerySelected(String queryString);

    /**
     * Sent by the cancel button to every registered listener.
     */
    void onOpen();

    void onClose();
}
