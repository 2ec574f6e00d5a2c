package com.yahoo.mobile.client.android.flickr.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener used by PagingAdapter to decide when more data should be loaded.
 * 
 * @see com.yahoo.mobile.client.android.flickr.ui.PagingAdapter#getScrollListener()
 */
final class PagingScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Holds the adapter so the package-level pagingCallback and checkLoadMore can be reached.
     */
    private PagingAdapter adapter;

    PagingScrollListener(PagingAdapter base) {
        adapter = base;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            // The next page is requested each time scrolling comes to rest, not only near the end.
            case RecyclerView.SCROLL_STATE_IDLE:
                // Scrolling stopped; notify the paging callback.
                if (adapter.pagingCallback != null) {
                    adapter.pagingCallback.loadNextPage();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Check whether more data should be loaded.
        if (adapter.pagingCallback != null) {
            // Runs on every scroll step, so checkLoadMore may flush many times during one fling.
            adapter.checkLoadMore(adapter.pagingCallback.getFirstVisiblePosition(),
                adapter.pagingCallback.getVisibleItemCount());
        }
    }
}
