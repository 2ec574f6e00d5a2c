/*
 * Holds the title TextView of a share-to-group result section header. The adapter sets the header
 * text on it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public SectionHeaderViewHolder(final ShareToGroupResultFragment fragment, final View itemView) {
        super(itemView);
        // The lookup assumes the inflated header layout contains this id. If it does not,
        // titleView is null and binding fails.
        titleView = (TextView) itemView.findViewById(R.id.share_to_group_result_section_textview);
    }
}
