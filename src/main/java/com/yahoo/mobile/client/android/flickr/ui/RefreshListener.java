/*
 * Connects the pull-to-refresh widget to a strip view: a finished pull reloads the view's data,
 * then tells the view a refresh happened.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * A pull on the list of a {@link BaseDataStripView} loads its data again.
 */
final class RefreshListener implements net.daldavik.pulltorefresh.library.PullToRefreshBase.OnRefreshListener {
    private final BaseDataStripView<?, ?, ?> view;

    RefreshListener(BaseDataStripView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void onRefresh(net.daldavik.pulltorefresh.library.PullToRefreshBase refreshView) {
        // The reload is asked for first, so onRefresh(false) always runs after the reload has been
        // asked for.
        view.reloadData();
        view.onRefresh(false);
    }
}
