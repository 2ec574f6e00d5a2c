/*
 * Finishes an account switch that an inactive-account row started. Success and error both unselect
 * the tapped row, remove the touch blocker that was added to the list, hide the row's progress
 * dialog and dismiss the popup. On success it also asks the web auth helper to fetch the privacy
 * trap. On error it rebinds the whole list instead.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.ResultCallback;

/**
 * Account switch callback
 */
final class AccountSwitchCallback implements ResultCallback {

  private InactiveAccountViewHolder holder;
  private View view;
  private RecyclerView.OnItemTouchListener touchListener;

  AccountSwitchCallback(InactiveAccountViewHolder holder,
                        View view,
                        RecyclerView.OnItemTouchListener touchListener) {
    this.holder = holder;
    this.view = view;
    this.touchListener = touchListener;
  }

  @Override
  public void onComplete() {
    view.setSelected(false);
    // Removing the same listener instance that onClick added lets the list take touches again; if
    // this step is skipped, every later tap is swallowed.
    holder.adapter.recyclerView.removeOnItemTouchListener(touchListener);
    holder.dismissProgress();
    holder.dismissListener.onDismiss();
    ((AccountManager2) AccountManager2.getInstance(holder.adapter.context))
        .getWebAuthHelper().fetchPrivacyTrap();
  }

  @Override
  public void onError(int status, String message) {
    view.setSelected(false);
    holder.adapter.recyclerView.removeOnItemTouchListener(touchListener);
    holder.dismissProgress();
    holder.dismissListener.onDismiss();
    holder.adapter.notifyDataSetChanged();
  }
}
