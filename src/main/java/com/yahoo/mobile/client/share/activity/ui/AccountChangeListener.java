/*
 * Bridges account changes to AccountInsetView: whatever change reason onUpdate is given, the inset
 * view reloads its whole account list.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.os.Handler;

import com.yahoo.mobile.client.share.account.ChangeCallback;

/**
 * Reloads the inset view's accounts on every change of the accounts, on the given handler.
 */
final class AccountChangeListener extends ChangeCallback {

    private final AccountInsetView insetView;

    AccountChangeListener(AccountInsetView insetView, Handler handler) {
        super(handler);
        this.insetView = insetView;
    }

    @Override
    protected void onUpdate(int changeReason) {
        insetView.reloadAccounts();
    }
}
