/*
 * Runnable that, when run, turns on search mode in the given search view, passing true.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.FlickrSearchView;

/**
 * Opened without a query, the search screen brings up the keyboard in its search bar once the
 * screen has settled.
 */
final class SearchDelayedRunnable implements Runnable {
    private SearchActivity activity;
    private FlickrSearchView searchBar;

    SearchDelayedRunnable(SearchActivity activity, FlickrSearchView searchBar) {
        this.activity = activity;
        this.searchBar = searchBar;
    }

    @Override
    public final void run() {
        // Posted work can run after the screen has started closing; this check then skips opening
        // the keyboard.
        if (!activity.isFinishing()) {
            searchBar.enterSearchMode(true);
        }
    }
}
