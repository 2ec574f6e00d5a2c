/*
 * Draws the divider after the rows, over them, spanning the list's width inside its padding.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable below every row of a vertical list but the last.
 */
public final class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public RecyclerDivider(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        // count - 1 skips the last child. Only attached children are visited, so rows that are off
        // screen get no divider.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a row ending at y=200 with a bottom margin of 8 and a 2px drawable gets
            // its divider from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
