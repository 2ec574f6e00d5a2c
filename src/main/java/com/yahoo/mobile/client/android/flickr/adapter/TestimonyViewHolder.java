/*
 * RecyclerView holder for one testimony row. It caches the author's name, icon, creation date and
 * expandable body, and the fields are final because they are found once here.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.MoreTextView;

final class TestimonyViewHolder extends RecyclerView.ViewHolder {
    final TextView authorName;
    final MoreTextView bodyView;
    /**
     * PersonBindCallback loads the author's avatar into this view once the person is available.
     */
    final ImageView authorIcon;
    final TextView dateView;

    public TestimonyViewHolder(final ProfileAdapter adapter, final View itemView) {
        super(itemView);
        authorName = (TextView) itemView.findViewById(R.id.by_user);
        bodyView = (MoreTextView) itemView.findViewById(R.id.testimony_body);
        authorIcon = (ImageView) itemView.findViewById(R.id.testimony_author_icon);
        dateView = (TextView) itemView.findViewById(R.id.testimony_created_date);
    }
}
