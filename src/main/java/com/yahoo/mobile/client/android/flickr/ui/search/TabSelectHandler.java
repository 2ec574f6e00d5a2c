package com.yahoo.mobile.client.android.flickr.ui.search;

import com.yahoo.mobile.client.android.flickr.ui.TabSelectedListener;

/** A tapped tab turns the result pager to its page. */
class TabSelectHandler implements TabSelectedListener {
    private final SearchHomeView view;

    TabSelectHandler(SearchHomeView view) {
        this.view = view;
    }

    @Override
    public void onTabSelected(int position) {
        view.pager.setCurrentScreen(position);
    }
}
