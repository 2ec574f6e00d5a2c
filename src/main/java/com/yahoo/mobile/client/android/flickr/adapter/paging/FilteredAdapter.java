package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;

import java.util.ArrayList;

/**
 * Adapter that exposes only the elements of the wrapped stream that match a filter.
 */
public abstract class FilteredAdapter<T> extends DelegatingAdapter<T, T> {

    /**
     * Holds the source indexes of matching items in ascending order. Visible position n maps to
     * source index visiblePositions[n].
     */
    private ArrayList<Integer> visiblePositions = new ArrayList<Integer>();

    FilteredAdapter(final String streamId, final DiskCacheBackend<T> nextLevel,
            final Handler handler) {
        super(streamId, nextLevel, handler);
    }

    protected abstract boolean matchesFilter(T element);

    @Override
    public final void onProgress(final DiskCacheBackend origin, boolean refresh, int offset,
            int size, int pageCount) {
        // The whole index is rebuilt on every progress call, so the cost grows linearly with the
        // source size. The rebuild happens before observers are told.
        visiblePositions.clear();
        // This reads getCount, not size, so the loop covers the full source, not only the visible
        // items.
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            if (matchesFilter(getItem(i))) {
                visiblePositions.add(i);
            }
        }

        super.onProgress(origin, refresh, offset, size, pageCount);
    }

    @Override
    public final T getEntry(int position) {
        return getItem(getActivityIndex(position));
    }

    /**
     * Return key of item who belongs to position (in visible).
     */
    @Override
    public final String getFilePath(final int position) {
        return getItemId(getActivityIndex(position));
    }

    /**
     * This method is used to convert index in visible items into the index in real items.
     */
    @Override
    protected final int getActivityIndex(int index) {
        // Throws IndexOutOfBoundsException when the index is at or past the visible count.
        return visiblePositions.get(index);
    }

    @Override
    public final int size() {
        return visiblePositions.size();
    }
}
