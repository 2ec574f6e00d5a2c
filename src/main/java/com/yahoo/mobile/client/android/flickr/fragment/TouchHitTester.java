/*
 * Answers the drag-selection handler's questions about the EditPhotosFragment grid: which position
 * a touch hits, which positions are visible and selected, and how to select an item.
 * Pull-to-refresh is turned off while a drag selection runs.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.DragSelectionCallback;

final class TouchHitTester implements DragSelectionCallback {

    private PhotoGridTouchListener touchListener;
    
    TouchHitTester(PhotoGridTouchListener touchListener) {
        this.touchListener = touchListener;
    }
    
    @Override
    public int getPositionForEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int result = -1;

        // Children are tested from last to first, so where views overlap the one drawn on top
        // wins. Edges count as hits, and each child's translation shifts its bounds.
        for (int i = touchListener.fragment.gridView.getChildCount() - 1; i >= 0; i--) {
            final View child = touchListener.fragment.gridView.getChildAt(i);
            
            // get transformations
            final float tx = ViewCompat.getTranslationX(child);
            final float ty = ViewCompat.getTranslationY(child);

            // check for hit
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx &&
                    y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                // The child index is relative to the first visible position, so child 3 with first
                // visible 12 gives 15. A miss returns -1.
                result = i + touchListener.fragment.gridView.getFirstVisiblePosition();
                break;
            }
        }
        
        return result;
    }

    @Override
    public boolean isItemSelected(int position) {
        return touchListener.fragment.photoAdapter.isSelected(position);
    }

    @Override
    public int getFirstPosition() {
        return touchListener.fragment.gridView.getFirstVisiblePosition();
    }

    @Override
    public int getLastPosition() {
        return touchListener.fragment.gridView.getLastVisiblePosition();
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        // A refused selection clears touchEnabled, and that value is passed to later attempts
        // through the same listener.
        boolean enabled = touchListener.fragment
                .trySelectItem(position, selected, touchListener.touchEnabled);
        if (!enabled) {
            touchListener.touchEnabled = false;
        }
    }

    @Override
    public void onSelectionStart() {
        
        // disable pull-to-refresh in case we scroll the grid view
        touchListener.fragment.pullToRefresh.setPullEnabled(false);
    }

    @Override
    public void onSelectionEnd() {
        
        // re-enable pull-to-refresh
        touchListener.fragment.pullToRefresh.setPullEnabled(true);
    }
}
