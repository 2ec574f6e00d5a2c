/*
 * RecyclerView holder for one profile bio row. It caches the row's label, expandable content,
 * privacy text, hint text and forward arrow, so binding doesn't search the view tree again.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.MoreTextView;

final class BioViewHolder extends RecyclerView.ViewHolder {
    public TextView labelView;
    public MoreTextView contentView;
    public TextView privacyView;
    public final ImageView forwardIcon;
    public TextView hintView;

    /**
     * The adapter argument isn't stored. Views are looked up once here, and a field is null if the
     * inflated layout lacks that id.
     */
    public BioViewHolder(final ProfileAdapter adapter, final View itemView) {
        super(itemView);
        this.labelView = (TextView) itemView.findViewById(R.id.profile_bio_label);
        this.contentView = (MoreTextView) itemView.findViewById(R.id.profile_bio_content);
        this.privacyView = (TextView) itemView.findViewById(R.id.profile_bio_privacy);
        this.forwardIcon = (ImageView) itemView.findViewById(R.id.info_forward_icon);
        this.hintView = (TextView) itemView.findViewById(R.id.profile_bio_hint);
    }
}
