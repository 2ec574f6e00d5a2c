/*
 * Editor listener on the search input that starts a search on the keyboard's search or done
 * action, or on an enter key press.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The search action of the keyboard (or enter) searches for the text of a {@link SearchView}.
 */
final class SearchActionListener implements TextView.OnEditorActionListener {
    private final SearchView searchView;

    SearchActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The key event is null for plain IME actions; for enter, only the down press counts, so
        // one press searches once rather than on both down and up.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            SearchView.searchEnteredText(searchView);
            // Returning true consumes the action; any other action goes on to the default
            // handling.
            return true;
        }
        return false;
    }
}
