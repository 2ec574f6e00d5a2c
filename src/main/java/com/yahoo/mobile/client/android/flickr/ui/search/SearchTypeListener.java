/*
 * Callback with no arguments, so the new type is not passed along.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/** Told when the search type of a SearchBoxWidget changes. */
public interface SearchTypeListener {
    void onSearchTypeChanged();
}
