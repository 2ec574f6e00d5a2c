/*
 * Touch listener on the search input that acts only when the finger lifts.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the input of a {@link SearchView} shows the recent searches and puts the cursor at
 * the end of the text.
 */
final class SearchInputTouchListener implements View.OnTouchListener {
    private final SearchView searchView;

    SearchInputTouchListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The drop-down opens only when the suggestion adapter exists and holds at least one
            // entry, so an empty list never pops up.
            if (searchView.suggestionAdapter != null && searchView.suggestionAdapter.getCount() > 0) {
                searchView.searchInput.showDropDown();
            }
            // Posted rather than run now, so it runs after the input has handled this touch and
            // set its own cursor.
            searchView.searchInput.post(searchView.cursorToEndTask);
        }
        // Returning false lets the input still handle the touch itself.
        return false;
    }
}
