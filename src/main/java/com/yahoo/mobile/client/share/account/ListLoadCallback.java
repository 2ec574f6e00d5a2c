/*
 * Result handler for a call on one linked account of an AccountSession. On success it drops that
 * account from the session's permissions and hands the updated list to the listener; on error it
 * passes the code on.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * Removes the linked account from the session's permissions list once the call succeeds.
 */
class ListLoadCallback implements
        LinkedAccountResultCallback {

    private AccountSession owner;

    private AccountListListener listener;

    private LinkedAccount item;

    ListLoadCallback(AccountSession owner,
                     LinkedAccount item,
                     AccountListListener listener) {
        this.owner = owner;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public final void onError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    public final void onSuccess(Object data) {
        // The session's list is changed in place; an item that is not in it is left alone.
        if (owner.permissions.contains(item)) {
            owner.permissions.remove(item);
        }
        if (listener != null) {
            owner.getYid();
            // The listener gets the session's own list object, not a copy.
            listener.onSuccess(owner.permissions);
        }
    }
}
