/*
 * Holder for the views of one search row, so binding code can reach the icon, the texts and the
 * follow button without repeated lookups. Every field is final and set once in the constructor, so
 * a holder always refers to the views it was built with.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;

/**
 * Holds the views of one row of {@link PeopleSearchAdapter}; itemView is the row itself.
 */
final class PeopleViewHolder {
    final View itemView;
    final FlickrCircularImageView icon;
    final TextView name;
    final TextView photoCount;
    final TextView followerCount;
    final FollowButton followButton;

    PeopleViewHolder(View itemView, FlickrCircularImageView icon, TextView name,
            TextView photoCount, TextView followerCount, FollowButton followButton) {
        this.itemView = itemView;
        this.icon = icon;
        this.name = name;
        this.photoCount = photoCount;
        this.followerCount = followerCount;
        this.followButton = followButton;
    }
}
