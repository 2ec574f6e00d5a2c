package com.yahoo.mobile.client.android.flickr.ui.photo;

/**
 * Activity to allow reading of all comments of a photo
 */
public class ReadAllPhotoCommentsActivity extends PhotoCommentsActivity
{
	
}
