package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;

/**
 * The scroll listener a frame-counting grid ({@link GridViewFps} or {@link HeaderGridViewFps})
 * keeps for itself: it tells the grid's frame counter whether the grid scrolls, then passes the
 * events on to the listener set on the grid.
 */
final class FpsScrollListener implements AbsListView.OnScrollListener {
    private GridViewFps delegate;
    private HeaderGridViewFps headerDelegate;

    FpsScrollListener(GridViewFps gridViewFps) {
        delegate = gridViewFps;
    }

    FpsScrollListener(HeaderGridViewFps headerGridViewFps) {
        headerDelegate = headerGridViewFps;
    }

    private AbsListView.OnScrollListener target() {
        return delegate != null ? delegate.scrollListener : headerDelegate.scrollListener;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (delegate != null) {
            // scrolling is true only for SCROLL_STATE_IDLE, and the counter is updated with that
            // value.
            delegate.scrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            delegate.fpsCounter.recordFrame(false, delegate.scrolling);
        } else {
            headerDelegate.fpsEnabled = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            headerDelegate.fpsCounter.recordFrame(false, headerDelegate.fpsEnabled);
        }

        // Events reach the wrapped listener after the counter update, when one is set.
        if (target() != null) {
            target().onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        if (target() != null) {
            target().onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }
}
