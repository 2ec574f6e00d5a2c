package com.yahoo.mobile.client.android.flickr.ui;

import android.support.v7.widget.RecyclerView;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

/**
 * Adapter backed by a paged data source; loads more data as the list is scrolled.
 */
public abstract class PagingAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected final DiskCacheBackend<T> dataSource;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Package-visible so that PagingScrollListener can read it; it may be null, and callers check
     * for that.
     */
    PagingCallback pagingCallback;

    /**
     * Paging threshold: extra items beyond the visible ones before more data is requested.
     */
    private int threshold = 20;

    /**
     * The data source must not be null; a null one throws IllegalArgumentException.
     */
    public PagingAdapter(DiskCacheBackend<T> base) {
        if (base == null) {
            throw new IllegalArgumentException();
        }
        dataSource = base;

        // One listener per adapter; attach it with getScrollListener().
        scrollListener = new PagingScrollListener(this);
    }

    public final RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }
    
    /**
     * Setter for PagingCallback.
     */
    public final void setPagingCallback(PagingCallback callback) {
        pagingCallback = callback;
    }

    @Override
    public int getItemCount() {
        // The item count is always the data source size, so positions are data source indices.
        return dataSource.size();
    }
    
    /**
     * Returns the data entry at a given position. This always maps to the exact index of the data source.
     * 
     * @param position The position to check.
     * @return The data entry.
     */
    public T getItem(int position) {
        return dataSource.getEntry(position);
    }
    
    /**
     * The first and last visible positions are added together plus the threshold. For example, 10
     * + 25 + 20 = 55, which is more than 50 items, so a flush happens.
     */
    public final void checkLoadMore(int firstVisiblePosition, int visibleItemCount) {
        // Only attempt to load the photolist if there are any items at all.
        if (getItemCount() > 0 && firstVisiblePosition + visibleItemCount + threshold > getItemCount()) {
            dataSource.flush();
        }
    }
}
