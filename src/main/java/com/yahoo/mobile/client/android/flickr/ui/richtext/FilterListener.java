package com.yahoo.mobile.client.android.flickr.ui.richtext;

public interface FilterListener {
	void onMentionAdded(String mentionText);

	void onMentionsChanged();

	void onMentionsCleared();
}
