/*
 * Callback interface through which a listener receives a single integer value.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

public interface AccountActionListener {
  public void onValue(int value);
}
