/*
 * Ties the venue list's refresh state to its loading view: visibility is read from the
 * pull-to-refresh view, and hide ends both.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.view.View;

import net.daldavik.pulltorefresh.library.PullToRefreshScrollView;

/**
 * The pull-to-refresh indicator of the venue list: while it shows, the list is reloading.
 */
final class LoadingViewHelper {
    private final AddVenueView view;
    private final PullToRefreshScrollView scrollView;
    private final View loadingView;

    LoadingViewHelper(AddVenueView view, PullToRefreshScrollView scrollView, View loadingView) {
        this.view = view;
        this.scrollView = scrollView;
        this.loadingView = loadingView;
    }

    boolean isVisible() {
        // Reads the pull-to-refresh state, not the visibility of loadingView.
        return scrollView.isRefreshing();
    }

    void hide() {
        // onRefreshComplete runs only during a refresh; the loading view is hidden either way.
        if (scrollView.isRefreshing()) {
            scrollView.onRefreshComplete();
        }
        loadingView.setVisibility(View.GONE);
    }
}
