/*
 * Callback that receives the keyword submitted from the search box.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/** Told when the user submits a search in a SearchBoxWidget. */
public interface SearchListener {
    void onSearch(String keyword);
}
