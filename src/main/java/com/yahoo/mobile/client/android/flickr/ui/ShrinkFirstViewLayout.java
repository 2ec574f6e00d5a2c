/*
 * Places visible children left to right, vertically centered, and when their total width exceeds
 * the width it is given, re-measures only the first visible child narrower by the overflow.
 * onMeasure leaves that child's final width in firstChildWidth and onLayout reads it back, so
 * layout depends on the preceding measure pass. Every later child keeps its measured width but is
 * cut off at the right padding edge.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its children in a row. All children get measured first; afterwards only the first
 * visible child may shrink in order to fit into the width.
 */
public class ShrinkFirstViewLayout extends ViewGroup {
    /**
     * Width of the first non-GONE child after any shrinking, carried from onMeasure to onLayout.
     */
    private int firstChildWidth;

    public ShrinkFirstViewLayout(Context context) {
        super(context);
    }

    public ShrinkFirstViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShrinkFirstViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;
        boolean firstMeasured = true;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                // Only the first visible child is recorded; GONE children are skipped and take no
                // space.
                if (firstMeasured) {
                    firstChildWidth = childWidth;
                    firstMeasured = false;
                }
                maxWidth += childWidth;
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        // Account for padding too
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        int measuredWidth = resolveSizeAndState(Math.max(maxWidth, getSuggestedMinimumWidth()),
                widthMeasureSpec, childState);

        // Shrink the first visible child by however much the children overflow the resolved width
        int overflow = maxWidth - (MeasureSpec.getSize(measuredWidth) & ~MEASURED_STATE_TOO_SMALL);
        // Example: visible children of 150, 100 and 80 px with 10 px of padding need 340; under an
        // at-most 300 limit the resolved width is 300, the overflow is 40, and the first child is
        // re-measured at exactly 110 px with its old height. An overflow larger than its width
        // clamps it to 0.
        if (overflow > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    firstChildWidth = Math.max(firstChildWidth - overflow, 0);
                    int width = MeasureSpec.makeMeasureSpec(firstChildWidth, MeasureSpec.EXACTLY);
                    int height = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                    measureChild(child, width, height);
                    break;
                }
            }
        }

        setMeasuredDimension(measuredWidth, resolveSizeAndState(maxHeight, heightMeasureSpec, childState));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        int parentBottom = bottom - top - getPaddingBottom() - getPaddingTop();
        int cursor = getPaddingLeft();
        int maxWidth = right - left - getPaddingRight();
        boolean firstMeasured = true;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            final int childWidth = firstMeasured ? firstChildWidth : child.getMeasuredWidth();
            firstMeasured = false;
            int end = cursor + childWidth;
            // A child whose right edge would pass the right padding edge is clipped there, so
            // children beyond the limit end up zero wide at that edge.
            if (end > maxWidth) {
                end = maxWidth;
            }
            // Centers within the padded height; an odd leftover puts the extra pixel above, e.g. a
            // 41 px child in 50 px gets top offset 5.
            final int childTop = getPaddingTop() + (parentBottom - child.getMeasuredHeight() + 1) / 2;
            child.layout(cursor, childTop, end, childTop + child.getMeasuredHeight());
            cursor = end;
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once because this layout does not scroll.
        return false;
    }
}
