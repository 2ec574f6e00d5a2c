/*
 * Gesture callbacks for FlickrHorizontalListView that keep no state of their own. Scroll and fling
 * pass back into the list's own methods once scrollEnabled is checked. Taps and long presses are
 * matched to a loaded child by hit testing, and that child's index plus getFirstLoadedItem gives
 * the adapter position passed to the click listeners.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The gestures on a {@link FlickrHorizontalListView}: a drag scrolls it, a fling flings it, a tap
 * on an item clicks that item and a long press long-clicks it.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final FlickrHorizontalListView listView;

    GestureListener(FlickrHorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With scrolling disabled the fling is refused and the list does not move.
        if (!listView.scrollEnabled) {
            return false;
        }
        // the list scrolls against the finger: a swipe to the left moves the content to the right
        return listView.onFling(e1, e2, -velocityX, -velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!listView.scrollEnabled) {
            return false;
        }
        // Asking the parent not to intercept stops a scrolling parent from taking over the drag
        // once it has started.
        if (listView.disableParentEvent && listView.getParent() != null) {
            listView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A positive distanceX means the finger moved left, which scrolls the content rightward;
        // the direction is kept in flingRightward.
        listView.flingRightward = distanceX > 0;
        // clampOverscroll can shorten the step at either end; a step clamped to 0 skips both the
        // scroll and the fill.
        int dx = listView.clampOverscroll((int) distanceX);
        if (dx != 0) {
            listView.scrollBy(dx, 0);
            listView.fillAndAlign(true);
        }
        // The overlay check runs even when the whole step was clamped away.
        listView.ensureStripOverlayVisible();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int index = childAt(e);
        if (index >= 0 && listView.onItemClickListener != null) {
            // Children hold only the loaded items, so child 2 with first loaded item 10 is adapter
            // position 12.
            int position = listView.getFirstLoadedItem() + index;
            listView.onItemClickListener.onItemClick(listView, listView.getChildAt(index), position,
                    listView.adapter.getItemId(position));
            return true;
        }
        // A tap outside every child, or with no listener set, is left unhandled.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int index = childAt(e);
        if (index >= 0 && listView.onItemLongClickListener != null) {
            int position = listView.getFirstLoadedItem() + index;
            listView.onItemLongClickListener.onItemLongClick(listView, listView.getChildAt(index), position,
                    listView.adapter.getItemId(position));
        }
    }

    /** @return the index of the child under the touch, or -1 */
    private int childAt(MotionEvent e) {
        Rect bounds = new Rect();
        // Touch coordinates are relative to the view while the hit rects are in scrolled content
        // coordinates, so the scroll offset is added; with scrollX 300, a touch at x 50 is tested
        // at x 350.
        int x = (int) e.getX() + listView.getScrollX();
        int y = (int) e.getY() + listView.getScrollY();
        // The first child that contains the point wins, so overlapping children resolve to the
        // lower index.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(bounds);
            if (bounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
