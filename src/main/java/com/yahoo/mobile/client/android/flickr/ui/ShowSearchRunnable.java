/*
 * A posted task that shows the suggestions dropdown only if the search input exists and is still
 * attached to a window when the task runs.
 */
package com.yahoo.mobile.client.android.flickr.ui;

final class ShowSearchRunnable implements Runnable {
    private FlickrSearchView searchView;

    ShowSearchRunnable(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final void run() {
        if (searchView.searchInput != null && searchView.searchInput.getWindowToken() != null) {
            searchView.searchInput.showDropDown();
        }
    }
}
