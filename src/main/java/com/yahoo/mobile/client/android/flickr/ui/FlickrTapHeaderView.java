/*
 * Header strip that adds no behaviour beyond a constructor passing to its parent.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

public class FlickrTapHeaderView extends FlickrHeaderScrollView {

	
	public FlickrTapHeaderView(Context context, AttributeSet attrs) {
		super (context, attrs);
	}

}
