/*
 * Plain holder for the views of a person row, set once in the constructor. Listeners read it
 * later, and the follow click handler uses followButton to choose between follow and unfollow. All
 * fields are final, so pointing at other views needs a new holder.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;

/**
 * Holds the avatar, name, counts and follow button views of one person row. The count views and
 * the follow button are null in layouts without them; the adapter argument is not kept.
 */
public final class ImageRowHolder {

    public final FlickrCircularImageView imageView;
    public final TextView nameView;
    public final TextView photoCountView;
    public final TextView followerCountView;
    /**
     * The follow click handler reads isFollowing on this button at click time.
     */
    public final FollowButton followButton;

    public ImageRowHolder(PeopleFilterAdapter adapter, FlickrCircularImageView imageView,
            TextView nameView, TextView photoCountView, TextView followerCountView,
            FollowButton followButton) {
        this.imageView = imageView;
        this.nameView = nameView;
        this.photoCountView = photoCountView;
        this.followerCountView = followerCountView;
        this.followButton = followButton;
    }
}
