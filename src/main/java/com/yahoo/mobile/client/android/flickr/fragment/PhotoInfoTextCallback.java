package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Callback that receives one edited text result.
 */
public interface PhotoInfoTextCallback {
		/**
		 * On result
		 * @param	description
		 */
		void onResult(String description);
	}
