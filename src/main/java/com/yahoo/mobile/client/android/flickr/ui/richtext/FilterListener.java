/*
 * Callbacks for a mention's lifecycle: started, filter text changed, cleared.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

public interface FilterListener {
	void onMentionStarted();

	void onFilterChanged(String mentionText);

	void onFilterCleared();
}
