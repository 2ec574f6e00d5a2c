package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.view.View;

/**
 * Finishes the account switcher when clicked
 */
final class CloseClickListener implements View.OnClickListener {

  private AccountSwitcherActivity activity;

  CloseClickListener(AccountSwitcherActivity activity) {
    this.activity = activity;
  }

  /**
   * Finishes the switcher without setting a result.
   */
  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
