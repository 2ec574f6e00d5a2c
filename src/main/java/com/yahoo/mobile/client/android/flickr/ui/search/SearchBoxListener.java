/*
 * Passes a keyword submitted from the search box to the home view's searchByButton.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

/** A search typed in the action bar runs in the current tab. */
class SearchBoxListener implements SearchListener {
    private final SearchHomeView view;

    SearchBoxListener(SearchHomeView view) {
        this.view = view;
    }

    @Override
    public void onSearch(String keyword) {
        view.searchByButton(keyword);
    }
}
