/*
 * A single tap listener type for every row of a details page. The row constant chosen at build
 * time decides which DetailsFragmentListener method runs, and the linked account is used only for
 * UNLINK.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * A tap on a row of an account's details page.
 */
final class DetailsRowClickListener implements View.OnClickListener {

    static final int SWITCH = 0;
    static final int ACCOUNT_KEY = 1;
    static final int UNLINK = 2;
    /**
     * REMOVE has no case of its own; it and any unknown row value fall to the default, which
     * removes the account.
     */
    static final int REMOVE = 3;

    private final DetailsFragmentListener listener;
    private final int row;
    /**
     * Null for every row except UNLINK.
     */
    private final LinkedAccount linkedAccount;

    DetailsRowClickListener(DetailsFragmentListener listener, int row, LinkedAccount linkedAccount) {
        this.listener = listener;
        this.row = row;
        this.linkedAccount = linkedAccount;
    }

    @Override
    public final void onClick(View v) {
        switch (row) {
            case SWITCH:
                listener.onSwitchAccountClicked();
                break;
            case ACCOUNT_KEY:
                listener.onAccountKeyClicked();
                break;
            case UNLINK:
                listener.onUnlinkClicked(linkedAccount);
                break;
            default:
                listener.onRemoveAccountClicked();
                break;
        }
    }
}
