package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;

final class FpsScrollListener implements AbsListView.OnScrollListener {
    private GridViewFps delegate;

    FpsScrollListener(GridViewFps gridViewFps) {
        delegate = gridViewFps;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // scrolling is true only for SCROLL_STATE_IDLE, and the counter is updated with that
        // value.
        delegate.scrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        delegate.fpsCounter.update(false, delegate.scrolling);

        // Events reach the wrapped listener after the counter update, when one is set.
        if (delegate.scrollListener != null) {
            delegate.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        if (delegate.scrollListener != null) {
            delegate.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }
}
