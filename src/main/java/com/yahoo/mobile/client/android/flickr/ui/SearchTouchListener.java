/*
 * On each touch release in the search field, calls showSearch(false). Returning false leaves the
 * touch to the field's own handling.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    private FlickrSearchView searchView;

    SearchTouchListener(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            searchView.showSearch(false);
        }

        return false;
    }
}
