/*
 * Runnable that shows the search view when run. The activity passed to the constructor is not
 * stored; only the view is kept.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.FlickrSearchView;

final class SearchViewRefreshTask implements Runnable {
    private FlickrSearchView searchView;

    SearchViewRefreshTask(SearchActivity searchActivity, FlickrSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        searchView.showSearch(true);
    }
}
