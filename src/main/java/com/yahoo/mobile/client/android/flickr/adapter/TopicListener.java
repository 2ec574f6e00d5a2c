/*
 * Receives topic-row clicks with their topic and create-header clicks, in addition to the
 * RichTextListener callbacks.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

public interface TopicListener extends RichTextListener{
    void onTopicClicked(FlickrGroupTopic topic);
    void onCreateHeaderClicked();
}
