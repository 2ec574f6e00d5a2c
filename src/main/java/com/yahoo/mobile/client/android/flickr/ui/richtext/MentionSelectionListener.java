package com.yahoo.mobile.client.android.flickr.ui.richtext;

/**
 * Receives the text of a selected mention.
 * 
 */
public interface MentionSelectionListener {

    public void onMentionSelected(String mentionText);

}
