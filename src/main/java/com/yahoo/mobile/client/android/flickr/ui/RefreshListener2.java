/*
 * Connects the pull-to-refresh widget to a list view; unlike the strip listener, it only calls
 * onRefresh(false) and leaves any reload to the view itself.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * A pull on a list of a {@link NewBaseDataListView} loads its data again.
 */
final class RefreshListener2 implements net.daldavik.pulltorefresh.library.PullToRefreshBase.OnRefreshListener {
    private final NewBaseDataListView<?, ?, ?> view;

    RefreshListener2(NewBaseDataListView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void onRefresh(net.daldavik.pulltorefresh.library.PullToRefreshBase refreshView) {
        view.onRefresh(false);
    }
}
