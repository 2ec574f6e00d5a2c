/*
 * Holds the remove-account row of a RecyclerView. Its button text is set through bindLabel, and
 * clicks go through a RemoveButtonClickListener that calls onRemoveAccount on the stored listener.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;

final class AccountRemoveViewHolder extends RecyclerView.ViewHolder {
    private final Button removeButton;
    /**
     * Package-visible so RemoveButtonClickListener can read it when the button is clicked.
     */
    final AccountInfoItemListener listener;

    public AccountRemoveViewHolder(View itemView, AccountInfoItemListener listener) {
        super(itemView);
        removeButton = (Button) itemView.findViewById(R.id.account_remove_button);
        this.listener = listener;

        removeButton.setOnClickListener(new RemoveButtonClickListener(this));
    }

    public final void bindLabel(int stringId) {
        removeButton.setText(stringId);
    }
}
