/*
 * Relays a dismissal reported by the adapter's row holders to the adapter's selection listener as
 * onValue(1). While no selection listener is set, it does nothing.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

final class AccountListDataListener implements AccountDataListener {

    private AccountListAdapter adapter;

    AccountListDataListener(AccountListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDismiss() {
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onValue(1);
        }
    }
}
