package com.yahoo.mobile.client.android.flickr.ui;

/**
 * A pull on the list of a {@link BaseDataStripView} loads its data again.
 */
final class RefreshListener implements net.daldavik.pulltorefresh.library.o {
    private final BaseDataStripView<?, ?, ?> view;

    RefreshListener(BaseDataStripView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void a(net.daldavik.pulltorefresh.library.PullToRefreshBase refreshView) {
        view.reloadData();
        view.onRefresh(false);
    }
}
