/*
 * Forwards a click on the remove button to the holder's AccountInfoItemListener by calling
 * onRemoveAccount. It reads the listener from the holder at click time.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.view.View;

final class RemoveButtonClickListener implements View.OnClickListener {

    private AccountRemoveViewHolder holder;

    RemoveButtonClickListener(AccountRemoveViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.listener.onRemoveAccount();
    }
}
