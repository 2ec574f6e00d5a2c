/*
 * Turns a mostly horizontal swipe that starts on an item into range selection. The host passes
 * events first to onInterceptTouchEvent, which records the down point and decides when a move
 * passes the touch slop. It then passes them to onTouchEvent, which keeps every item between the
 * start position and the current position in one target state. That target is the opposite of the
 * start item's state at touch down, so one drag either selects or clears. selectedPositions
 * records only the items this drag changed, so dragging back out of the range restores just those.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles horizontal drag gestures that select or deselect a range of items.
 */
public final class DragSelectionHandler {
    private final DragSelectionCallback callback;
    private final ViewConfiguration viewConfiguration;
    /**
     * Positions this drag has switched to selectTarget; cleared on each down that lands on an
     * item.
     */
    private Set<Integer> selectedPositions;
    private boolean dragging;
    /**
     * State the current drag applies: true selects and false deselects.
     */
    private boolean selectTarget;
    private float downX;
    private float downY;
    private int startPosition;

    public DragSelectionHandler(ViewConfiguration viewConfiguration, DragSelectionCallback callback) {
        this.selectedPositions = new HashSet<Integer>();
        this.viewConfiguration = viewConfiguration;
        this.callback = callback;
    }

    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startPosition = callback.getPositionForEvent(event);
                // A negative position means the down hit no item; startPosition keeps that value,
                // so later moves can never start a drag.
                if (startPosition >= 0) {
                    selectTarget = !callback.isItemSelected(startPosition);
                    selectedPositions.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return true;
                } else if (startPosition >= 0 && event.getPointerCount() == 1) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    // The move must pass the slop horizontally while staying under it vertically.
                    // With a slop of 16, dx 20 and dy 5 starts a drag, but dx 20 and dy 30 does
                    // not, so the gesture stays with the view.
                    if (dx > viewConfiguration.getScaledTouchSlop() && dy < viewConfiguration.getScaledTouchSlop()) {
                        if (!dragging) {
                            dragging = true;
                            callback.onSelectionStart();
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel is claimed only during a drag, so plain taps pass through; dragging
                // is cleared in onTouchEvent, not here.
                return dragging;
        }
        return false;
    }
    
    public final void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    callback.onSelectionEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reuses the interception test, which returns true for every move once a drag is
                // running, so only an active drag changes selection.
                if (onInterceptTouchEvent(event)) {
                    int eventPosition = callback.getPositionForEvent(event);
                    if (eventPosition >= 0) {
                        int firstPosition = callback.getFirstPosition();
                        int lastPosition = callback.getLastPosition();
    
                        // Walk items below our starting position, checking if they're in range
                        for (int child = startPosition; child <= lastPosition; ++child) {
                            applySelection(child, eventPosition);
                        }
                        // The second loop covers the items above the start. Together the two loops
                        // visit each position from first to last once, so changed items that have
                        // left the range get restored.
                        for (int child = startPosition - 1; child >= firstPosition; --child) {
                            applySelection(child, eventPosition);
                        }
                    }
                }
        }
    }
    
    /**
     * Example: start 4, event 7, target select, so positions 4 to 7 are selected and recorded. If
     * the finger moves back to 5, then 6 and 7 fall outside 4 to 5 and are deselected and dropped
     * from the record.
     */
    private void applySelection(int child, int eventPosition) {
        final int absLow = Math.min(eventPosition, startPosition);
        final int absHigh = Math.max(eventPosition, startPosition);
        if (child >= absLow && child <= absHigh) {
            // Item is in our range of selection, select everything.
            if (callback.isItemSelected(child) != selectTarget) {
                // Only items whose state really changes are recorded, so items that were already
                // in the target state before the drag are never reverted.
                callback.setItemSelected(child, selectTarget);
                selectedPositions.add(child);
            }
        } else if (selectedPositions.contains(child) && callback.isItemSelected(child) == selectTarget) {
            // Item was previously selected, but we have since dragged out of it's range; undo the selection. But, only undo items that
            // we ourselves have selected!
            callback.setItemSelected(child, !selectTarget);
            selectedPositions.remove(child);
        }
    
    }
}
