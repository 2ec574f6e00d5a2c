/*
 * Holds a section-header row in a RecyclerView list of linked accounts. The TextView is looked up
 * once at construction, so bindHeaderText only sets text.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

final class LinkedAccountHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerText;

    public LinkedAccountHeaderViewHolder(View headerView) {
        super(headerView);
        headerText = (TextView) headerView.findViewById(R.id.linked_account_header);
    }

    /**
     * stringId must be a string resource id; setText(int) resolves it through the view's
     * resources.
     */
    public final void bindHeaderText(int stringId) {
        headerText.setText(stringId);
    }
}
