/*
 * Binds an account group header row: it shows the group title and sets an accessibility
 * description made of a heading prefix and the title. For a group with a null or empty title, it
 * gives the header a fixed height so the empty group still takes up header space in the list.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.model.AccountGroup;
import com.yahoo.mobile.client.share.threading.ValueUtils;

public final class GroupViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerView;

    public GroupViewHolder(View itemView) {
        super(itemView);
        headerView = (TextView) itemView.findViewById(R.id.yahoo_account_info_header);
    }

    public final void bindHeader(AccountGroup group) {
        // Content description is built as the localized heading prefix followed directly by the
        // title, with no separator added here.
        headerView.setText(group.getTitle());
        headerView.setContentDescription(
                itemView.getContext().getString(R.string.account_accessibility_heading) + group.getTitle());

        // Edge case for showing empty groups
        if(ValueUtils.isNullOrEmpty(group.getTitle())) {
            // Set height to about the height of a regular heading
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) headerView.getLayoutParams();
            // The height is taken from a dimension resource in pixels, sized like a regular
            // heading.
            params.height = headerView.getResources().getDimensionPixelSize(R.dimen.yahoo_account_info_header_height);
            headerView.setLayoutParams(params);
        }
    }
}
