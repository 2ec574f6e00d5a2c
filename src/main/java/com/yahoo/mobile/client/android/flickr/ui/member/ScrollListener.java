package com.yahoo.mobile.client.android.flickr.ui.member;

import android.widget.AbsListView;

/** Scrolling the feed hides the mention filter; near the end the next page is loaded. */
class ScrollListener implements AbsListView.OnScrollListener {
    private final YouRecentActivityView view;

    ScrollListener(YouRecentActivityView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            view.resetContactFilter();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !view.loading) {
            view.loadPage(view.nextPage);
        }
    }
}
