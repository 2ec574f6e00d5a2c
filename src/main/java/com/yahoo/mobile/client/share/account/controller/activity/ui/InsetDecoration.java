/*
 * Draws the supplied drawable as a full-width divider just below each child of the list, on top of
 * the children.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView ItemDecoration that draws a divider underneath each child of the list
 */
public final class InsetDecoration extends RecyclerView.ItemDecoration {
  private Drawable divider;

  public InsetDecoration(Drawable divider) {
    this.divider = divider;
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    // The horizontal extent spans the list's width minus its left and right padding, so dividers
    // line up with padded content.
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child.getLayoutParams();
      // Each divider starts below the child's bottom margin. For example, a child bottom of 100, a
      // margin of 8 and an intrinsic height of 2 give bounds from 108 to 110.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }

    // Runs after the loop, so anything the base class draws sits above the dividers.
    super.onDrawOver(canvas, parent, state);
  }
}
