/*
 * Cancel handler of a search view: it clears the input, closes the keyboard, then tells every
 * registered search listener.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The cancel button of a {@link SearchView} empties the input, closes the keyboard and tells
 * the search listeners.
 */
final class CancelButtonClickListener implements View.OnClickListener {
    private final SearchView searchView;

    CancelButtonClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        // Text is cleared before the listeners hear onClose, so they see an empty input.
        searchView.clearText();
        searchView.hideKeyboard();
        for (SearchListener listener : searchView.listeners) {
            listener.onClose();
        }
    }
}
