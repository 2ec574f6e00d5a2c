/*
 * Reports the visible range of a staggered grid for paging: the first visible position is the
 * smallest first position over all spans, and the visible count runs from it to the largest last
 * position over all spans. The per-span arrays are sized to the span count read at construction
 * and refilled by the layout manager on each call.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.flickr.ui.PagingCallback;

public class StaggeredVisibleRange implements PagingCallback {

    private StaggeredGridLayoutManager layoutManager;
    private int spanCount;
    private int[] firstPositions;
    private int[] lastPositions;

    public StaggeredVisibleRange(StaggeredGridLayoutManager gridLayoutManager) {
        if (gridLayoutManager == null) {
            throw new IllegalArgumentException("layoutManager can not be null");
        }

        layoutManager = gridLayoutManager;
        spanCount = layoutManager.getSpanCount();
        // At least one span is required so that the arrays hold a position and the min and max
        // scans have a value.
        if (spanCount <= 0) {
            throw new IllegalArgumentException("column count can not be less than 1");
        }
        firstPositions = new int[spanCount];
        lastPositions = new int[spanCount];
    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public final int getFirstVisiblePosition() {
        // With no children laid out, both the first position and the visible count are reported as
        // 0.
        if (layoutManager.getChildCount() <= 0) {
            return 0;
        }
        layoutManager.findFirstVisibleItemPositions(firstPositions);
        int firstPosition = Integer.MAX_VALUE;
        for (int i = 0; i < firstPositions.length; i++) {
            if (firstPositions[i] < firstPosition) {
                firstPosition = firstPositions[i];
            }
        }
        return firstPosition;
    }

    @Override
    public final int getVisibleItemCount() {
        if (layoutManager.getChildCount() <= 0) {
            return 0;
        }
        // The first position is read from the same layout state just before the last positions are
        // collected.
        int firstPosition = getFirstVisiblePosition();
        layoutManager.findLastVisibleItemPositions(lastPositions);
        int lastPosition = Integer.MIN_VALUE;
        for (int i = 0; i < lastPositions.length; i++) {
            if (lastPositions[i] > lastPosition) {
                lastPosition = lastPositions[i];
            }
        }
        // Spans ending at {9, 11} with first 2 give 11 - 2 + 1 = 10.
        return lastPosition - firstPosition + 1;
    }
}
