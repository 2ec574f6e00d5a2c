package com.yahoo.mobile.client.android.flickr.ui.richtext;

/**
 * Rich Text listener
 * 
 */
public interface RichTextListener {
	
	/**
	 * Called when a span on this textview is clicked.
	 */
    public void onSpanClick(String id, boolean firstClick, boolean secondClick);	
}
