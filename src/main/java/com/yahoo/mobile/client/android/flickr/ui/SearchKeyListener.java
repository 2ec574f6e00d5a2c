/*
 * Handles the back key in the search field, and acts only when the key is released.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    private FlickrSearchView searchView;

    SearchKeyListener(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first closes an open suggestion dropdown. If no dropdown is showing and
                // search is selected, back acts as a cancel click. Both cases consume the key, and
                // otherwise false lets back continue.
                if (searchView.searchInput.isPopupShowing()) {
                    searchView.searchInput.dismissDropDown();
                    return true;
                } else if (searchView.isSearchSelected()) {
                    searchView.cancelButton.callOnClick();
                    return true;
                }
            }
        }

        return false;
    }
}
