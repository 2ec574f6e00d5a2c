/*
 * Clear button handler: unlike the cancel button, it only empties the input and leaves the
 * keyboard and the search listeners alone.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The clear button of a {@link SearchView} empties its input.
 */
final class ClearButtonClickListener implements View.OnClickListener {
    private final SearchView searchView;

    ClearButtonClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        searchView.clearText();
    }
}
