package com.yahoo.mobile.client.android.flickr.fragment.group;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Builds the subject and content rich text for a loaded topic and passes both to the fragment.
 * Nothing is set when the load fails or the topic has no author.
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
                TopicSubjectBinder topicSubject = null;
                // A blank or whitespace-only part gets no binder, so null is passed in that slot.
                if (TextUtil.trimToNull(topic.getSubject()) != null) {
                    topicSubject = new TopicSubjectBinder(this, person,
                            topic.getDateCreated(), true, topic);
                }
                TopicContentBinder topicContent = null;
                if (TextUtil.trimToNull(topic.getContent()) != null) {
                    topicContent = new TopicContentBinder(this, person,
                            topic.getDateCreated(), false, topic);
                }
                fragment.listener.onCommentChanged(topicSubject, topicContent);
            }
        }
    }
}
