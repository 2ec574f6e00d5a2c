package com.yahoo.mobile.client.android.flickr.fragment.group;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Builds the content rich text for a loaded topic and passes it to the fragment as the list's first
 * row; the subject is the screen's header (GroupCommentsActivity.updateTopicHeader). Nothing is set
 * when the load fails or the topic has no author.
 */
final class TopicRichTextCallback
        implements ResultListener {
    final GroupCommentsFragment fragment;

    TopicRichTextCallback(GroupCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object data, int errorCode) {
        FlickrGroupTopic topic = (FlickrGroupTopic) data;
        if (errorCode == 0) {
            FlickrPerson person = topic.getAuthor();
            if (person != null) {
                // A blank or whitespace-only content gets no binder, so null is passed.
                TopicContentBinder topicContent = null;
                if (TextUtil.trimToNull(topic.getContent()) != null) {
                    topicContent = new TopicContentBinder(this, person,
                            topic.getDateCreated(), false, topic);
                }
                fragment.listener.onCommentChanged(null, topicContent);
            }
        }
    }
}
