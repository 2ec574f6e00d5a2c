/*
 * Holds one linked-account row. bindAccount stores the LinkedAccount and shows its display name,
 * and tapping the row's unlink icon hands that stored account to the AccountInfoItemListener
 * through onAccountSelected.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

final class LinkedAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView nameView;
    private final ImageView unlinkIcon;
    private final AccountInfoItemListener listener;
    /**
     * Set only by bindAccount. It stays null until the first bind, so a click before binding
     * passes null to the listener.
     */
    private LinkedAccount account;

    public LinkedAccountViewHolder(View itemView, AccountInfoItemListener listener) {
        super(itemView);
        this.listener = listener;
        nameView = (TextView) itemView.findViewById(R.id.yahoo_account_linked_account_name);
        unlinkIcon = (ImageView) itemView.findViewById(R.id.yahoo_account_linked_account_unlink_icon);
        // Only the unlink icon is clickable, not the whole row, and the holder itself is the click
        // listener.
        unlinkIcon.setOnClickListener(this);
    }

    public final void bindAccount(LinkedAccount account) {
        this.account = account;
        nameView.setText(account.getDisplayName());
    }

    @Override
    public final void onClick(View v) {
        // Reports whichever account was bound last, so after the RecyclerView rebinds this holder
        // to a new position, a click reports the new account.
        listener.onAccountSelected(account);
    }
}
