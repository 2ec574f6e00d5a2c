/*
 * Callback that view holders call to dismiss their hosting popup before acting.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

public interface AccountDataListener {
	public void onDismiss();
}
