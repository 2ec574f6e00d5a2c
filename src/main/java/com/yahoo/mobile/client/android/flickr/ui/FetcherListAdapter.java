/*
 * Base for list adapters that read count and items straight from a DiskCacheBackend on every call,
 * so the list reflects whatever the backend holds at that moment. Registered as the list's scroll
 * listener, it reads one entry metaPrefetchCount rows past the visible ones. Subclasses supply the
 * views and set that count.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

/**
 * A list adapter whose items come from a paged data source ({@link DiskCacheBackend}). The screen
 * that owns the data source tells the adapter when it changes; as a scroll listener the adapter
 * lets subclasses prefetch around the visible rows.
 *
 * @param <T> the item type
 */
public abstract class FetcherListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected DiskCacheBackend<T> dataSource;

    /** How many items past the last visible one are read ahead, so their page is fetched early. */
    protected int metaPrefetchCount;

    public FetcherListAdapter(DiskCacheBackend<T> dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataSource(DiskCacheBackend<T> dataSource) {
        this.dataSource = dataSource;
        // Makes the list re-query count and rows from the new source.
        notifyDataSetChanged();
    }

    public final DiskCacheBackend<T> getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        // With no source the list is simply empty.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public T getItem(int position) {
        // A missing source or an out-of-range position gives null instead of an exception, and
        // getEntry is not called.
        if (dataSource == null || position < 0 || position >= dataSource.size()) {
            return null;
        }
        return dataSource.getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (dataSource != null && metaPrefetchCount > 0) {
            // Example: first 10, 5 visible, count 20, size 30 gives min(35, 30) - 1 = 29, the last
            // entry. The result is discarded; the read is made only for its effect on the backend.
            int last = Math.min(firstVisibleItem + visibleItemCount + metaPrefetchCount, dataSource.size()) - 1;
            if (last >= 0) {
                dataSource.getEntry(last);
            }
        }
    }
}
