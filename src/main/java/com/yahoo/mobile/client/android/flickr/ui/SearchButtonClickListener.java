/*
 * Click handler that runs the same search as the keyboard's search action, through
 * SearchView.searchEnteredText.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The search button of a {@link SearchView} searches for its text.
 */
final class SearchButtonClickListener implements View.OnClickListener {
    private final SearchView searchView;

    SearchButtonClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        SearchView.searchEnteredText(searchView);
    }
}
