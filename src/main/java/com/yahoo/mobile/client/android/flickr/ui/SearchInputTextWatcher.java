/*
 * Text watcher that shows or hides the search clear button after every edit.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of a {@link SearchView} while its input holds text.
 */
final class SearchInputTextWatcher implements TextWatcher {
    private final SearchView searchView;

    SearchInputTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text shows the button; empty or null text hides it as INVISIBLE, which keeps its
        // space in the layout so the input does not shift.
        searchView.clearButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
