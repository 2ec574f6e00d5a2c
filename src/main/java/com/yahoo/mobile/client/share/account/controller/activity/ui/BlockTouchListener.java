package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Blocks touches on the list while an account switch is in progress
 */
final class BlockTouchListener implements RecyclerView.OnItemTouchListener {

  BlockTouchListener(InactiveAccountViewHolder holder) {

  }

  /**
   * Returning true takes every gesture for this listener, and onTouchEvent does nothing with it,
   * so the list ignores taps and scrolls while it is attached.
   */
  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    return true;
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean b) {

  }
}
