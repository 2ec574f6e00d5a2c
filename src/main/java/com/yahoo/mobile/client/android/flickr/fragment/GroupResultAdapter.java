/*
 * Feeds a RecyclerView that lists the results of sharing to groups. The list mixes section headers
 * and per-group error entries. getItemViewType turns each item's isHeader into view type 1 or 0,
 * and onCreateViewHolder builds a matching holder: an inflated header layout for 1, or a GroupView
 * for 0. onBindViewHolder casts by the same isHeader test. It fills headers with their text, and
 * fills group rows from the fragment's group cache plus a message mapped from the error code. The
 * item list is shared with GroupSpanSizeLookup, so both index the same positions.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.GroupViewHolder;
import com.yahoo.mobile.client.android.flickr.ui.GroupView;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import java.util.ArrayList;

final class GroupResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each element is either a GroupResultHeaderItem or a GroupResultErrorItem, because
     * onBindViewHolder casts to one of the two.
     */
    private final ArrayList<GroupResultItem> items ;

    private ShareToGroupResultFragment fragment;

    /**
     * The raw ArrayList is stored unchecked, so a wrong element type fails only later, when it is
     * cast in get or bind.
     */
    GroupResultAdapter(ShareToGroupResultFragment fragment, final ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The cases must match getItemViewType: 1 for headers, 0 for everything else. Any other
        // value throws.
        switch (viewType) {
            case 0: {
                return new GroupViewHolder(new GroupView(parent.getContext()));
            }
            case 1: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_share_to_group_result_header, parent, false);
                return new SectionHeaderViewHolder(fragment, view);
            }
            default: {
                throw new IllegalStateException("Invalid item type");
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {
        GroupResultItem item = items.get(position);
        // Holder and item are cast on the same isHeader test that chose the view type, so the two
        // casts agree for each position.
        if (item.isHeader()) {
            SectionHeaderViewHolder holder = (SectionHeaderViewHolder) holderRaw;
            GroupResultHeaderItem headerItem = (GroupResultHeaderItem) item;
            holder.titleView.setText(headerItem.getText());
        } else {
            GroupViewHolder holder = (GroupViewHolder) holderRaw;
            GroupResultErrorItem failItem = (GroupResultErrorItem) item;
            // If the group is not cached, nothing is bound, and a recycled holder keeps whatever
            // it showed before.
            FlickrGroup group = fragment.flickrComponent.groupCache.getCached(failItem.groupId);
            if (group != null) {
                GroupView view = holder.groupView;
                view.bindGroup(group);
                String error = null;
                // Codes not listed here leave error null, which hides the message. For example,
                // code 9 or 0 shows the group with no error. Codes 6 and 7 share the pending
                // approval text.
                switch (failItem.errorCode) {
                    case 1:
                    case 2:
                    case 95:
                    case 96:
                    case 97:
                    case 98:
                    case 99:
                    case 100:
                    case 105:
                    case 106:
                    case 111:
                    case 112:
                    case 114:
                    case 115:
                    case 116:
                        error = fragment.getString(R.string.group_adding_error_generic);
                        break;
                    case 3:
                        error = fragment.getString(R.string.group_adding_error_already_in_pool);
                        break;
                    case 4:
                        error = fragment.getString(R.string.group_adding_error_already_in_maximum_pools);
                        break;
                    case 5:
                        error = fragment.getString(R.string.group_adding_error_submission_limit);
                        break;
                    case 6:
                    case 7:
                        error = fragment.getString(R.string.group_adding_error_pending_approval);
                        break;
                    case 8:
                        error = fragment.getString(R.string.group_adding_error_content_not_allowed);
                        break;
                    case 10:
                        error = fragment.getString(R.string.group_adding_error_group_photo_limit);
                        break;
                }
                // Visibility is set on both branches, so a recycled view never keeps a stale
                // message.
                if (error != null) {
                    view.errorTextView.setText(error);
                    view.errorContainer.setVisibility(View.VISIBLE);
                } else {
                    view.errorContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        GroupResultItem item = items.get(position);
        return item.isHeader() ? 1 : 0;
    }
}
