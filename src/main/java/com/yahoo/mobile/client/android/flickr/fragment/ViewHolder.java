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
	ViewGroup textContainer;
	
	// The text for the item
	TextView text;
	
	// View of the photo for the item
	SquarePhotoView photo;
	
	// The subtitle
	TextView user;
	
	// Avatar
	FlickrCircularImageView avatar;
	
	// Date text
	TextView time;
	
	// Follow button
	FollowButton follow;
	
	// Join button
	JoinButton join;
	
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
