package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * Interface for listeners that receive notifications of a tag being selected.
 */
public interface TagSelectionListener {
	/**
	 * Callback for when a tag has been selected.
	 * 
	 * @param tag The tag that was selected.
	 */
	public void onTagSelected(FlickrTag tag);
}
