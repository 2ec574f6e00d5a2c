/*
 * Handles a tap on the clear button by calling exitSearch(true) on the FlickrSearchView, where the
 * cancel button passes false.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    private FlickrSearchView searchView;

    ClearClickListener(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final void onClick(View v) {
        searchView.exitSearch(true);
    }
}
