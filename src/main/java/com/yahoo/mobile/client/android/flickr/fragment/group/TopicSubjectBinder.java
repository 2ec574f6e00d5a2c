/*
 * Supplies a topic's subject as a rich-text row. The fragment, author and creation time go to
 * RichTextComment with the subject flag true. When asked to render, it formats the subject as HTML
 * for the target view, attaching the given link and text click handlers and a drawable callback
 * the fragment creates for that view.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.fragment.RichTextComment;
import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.lang.ref.WeakReference;

final class TopicSubjectBinder extends RichTextComment {

    private TopicRichTextCallback parent;
    private FlickrGroupTopic topic;

    TopicSubjectBinder(TopicRichTextCallback parent,
                       FlickrPerson person, long dateCreated, boolean isSubject, FlickrGroupTopic topic) {
        super(parent.fragment, person, dateCreated, true);
        this.parent = parent;
        this.topic = topic;
    }

    @Override
    public CharSequence buildSpannedText(TextView target, RichTextListener listener, WeakReference<UriClickListener> uriClickListener, TextClickListener textClickListener) {
        // The subject is read from the topic on each call, so later changes to the topic object
        // show on the next render.
        return HtmlTextFormatter.formatHtml(target, topic.getSubject(),
                uriClickListener, textClickListener, parent.fragment.createDrawableCallback(target));
    }
}
