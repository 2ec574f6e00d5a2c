/*
 * Turns editor actions from the search field's keyboard into searches of the current text.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    private FlickrSearchView searchView;

    EditorActionListener(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // The IME search action always runs a search and consumes the action.
            case EditorInfo.IME_ACTION_SEARCH:
                searchView.searchCurrentText();
                return true;
            default:
                boolean handled = false;
                // Other action ids run a search only when a KeyEvent comes with them and Shift is
                // not held. With a null event or Shift pressed, the method returns false and
                // leaves the action to default handling.
                if (event != null) {
                    if (!event.isShiftPressed()) {
                        searchView.searchCurrentText();
                        handled = true;
                    }
                }
                return handled;
        }
    }
}
