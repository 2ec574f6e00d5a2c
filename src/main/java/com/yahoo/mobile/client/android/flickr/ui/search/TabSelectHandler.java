/*
 * Keeps the result pager in step with the tab strip when a tab is tapped.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import com.yahoo.mobile.client.android.flickr.ui.TabSelectedListener;

/** A tapped tab turns the result pager to its page, which searches for the typed words. */
class TabSelectHandler implements TabSelectedListener {
    private final SearchHomeView view;

    TabSelectHandler(SearchHomeView view) {
        this.view = view;
    }

    @Override
    public void onTabSelected(int position) {
        // The pager is no ViewPager, so the page change is told here; onPageSelected selects this
        // tab again, which then finds the pager on its page.
        if (view.pager.getCurrentScreen() != position) {
            view.pager.setCurrentScreen(position);
            view.onPageSelected(position);
        }
    }
}
