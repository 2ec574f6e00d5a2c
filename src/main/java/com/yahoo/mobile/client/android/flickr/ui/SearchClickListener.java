/*
 * Handles a click by calling showSearch(true) on the FlickrSearchView. The touch listener calls
 * the same method with false.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    private FlickrSearchView searchView;

    SearchClickListener(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final void onClick(View v) {
        searchView.showSearch(true);
    }
}
