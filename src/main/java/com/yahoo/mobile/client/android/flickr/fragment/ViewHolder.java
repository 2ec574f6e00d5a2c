package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.flickr.ui.JoinButton;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;

/**
 * Fields for views representing items in the list.
 * 
 */
final class ViewHolder
{
	// The root view
	ViewGroup container;
	
	// The text for the item
	TextView nameView;
	
	// View of the photo for the item
	SquarePhotoView photoView;
	
	// The subtitle
	TextView subtitleView;
	
	// Avatar
	FlickrCircularImageView avatarView;
	
	// Date text
	TextView dateView;
	
	// Follow button
	FollowButton followButton;
	
	// Join button
	JoinButton joinButton;
	
	private ViewHolder(NotificationsFragment ignored) {}

	/**
	 * The fragment and byte arguments are ignored. Every view field starts null and must be filled
	 * before ScrapRecycleListener uses avatarView, photoView, followButton and joinButton.
	 */
	ViewHolder(NotificationsFragment fragment, byte unused)
	{
		this(fragment);
	}
}
