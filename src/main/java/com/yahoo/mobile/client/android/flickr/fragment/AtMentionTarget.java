package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;

/**
 * Interface of an object that can handle results from
 * {@link EditTitleFragment}.
 */
public interface AtMentionTarget {

	/**
	 * @param mention the mention info result.
	 */
	public void onMentionSelected(AtMentionInfo mention);

}
