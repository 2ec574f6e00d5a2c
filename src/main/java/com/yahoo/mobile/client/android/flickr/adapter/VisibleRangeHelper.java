/*
 * Static utility that converts list-view positions to adapter positions. It subtracts the header
 * count and limits the range to items that are not footers.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.AbsListView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.util.IntPair;

/**
 * Turns the visible range that {@link AbsListView.OnScrollListener#onScroll} reports into a range
 * of adapter positions, leaving out the header and footer views of a {@link ListView}.
 */
final class VisibleRangeHelper {

    private VisibleRangeHelper() {
    }

    /**
     * Fills {@code out} with the first visible adapter position in {@code row} and the number of
     * visible adapter positions in {@code column}.
     */
    static void getVisibleRange(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount, IntPair out) {
        int headers = 0;
        int footers = 0;
        // Any other AbsListView is taken to have no headers or footers, so its positions pass
        // through unchanged.
        if (view instanceof ListView) {
            headers = ((ListView) view).getHeaderViewsCount();
            footers = ((ListView) view).getFooterViewsCount();
        }
        int itemCount = totalItemCount - headers - footers;
        int start = Math.max(0, firstVisibleItem - headers);
        // Example: 2 headers, 1 footer, total 20, first visible 1, 5 visible. Then itemCount is
        // 17, start is max(0, -1) = 0 and end is min(17, 4) = 4, giving row 0 and column 4.
        int end = Math.min(itemCount, firstVisibleItem + visibleItemCount - headers);
        out.row = start;
        // Clamped so that a range lying wholly in headers or footers gives a count of 0 rather
        // than a negative one.
        out.column = Math.max(0, end - start);
    }
}
