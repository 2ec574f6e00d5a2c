package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.os.Handler;

import com.yahoo.mobile.client.share.account.ChangeCallback;

/**
 * Every change reloads the inset's accounts, whatever the reason code, on the handler given to the
 * constructor.
 */
final class AccountInsetObserver extends ChangeCallback {

  private AccountInsetView inset;

  /**
   * Creates an observer with the given handler
   *
   * @param handler where to run the callback
   */
  AccountInsetObserver(AccountInsetView inset, Handler handler) {
    super(handler);
    this.inset = inset;
  }

  @Override
  protected void onUpdate(int changeReason) {
    inset.reloadAccounts();
  }
}
