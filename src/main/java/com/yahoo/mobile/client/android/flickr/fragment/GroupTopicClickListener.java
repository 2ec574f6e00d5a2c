package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.GroupCommentsActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

/**
 * {@link android.view.View.OnClickListener} for group topics. Holds the topic
 * and a string for it. Launches {@link GroupCommentsActivity}.
 */
final class GroupTopicClickListener implements View.OnClickListener {
    /** Notifications adapter. */
    private NotificationsAdapter owner;
    /** String passed on together with the topic's group ID. */
    private String text;
    /** Topic. */
    private FlickrGroupTopic topic;

    /**
     * Creates a new listener with the given adapter, text, and topic.
     *
     * @param owner Adapter.
     * @param text String passed on together with the group ID.
     * @param topic Group topic.
     */
    GroupTopicClickListener(NotificationsAdapter owner, String text, FlickrGroupTopic topic) {
        this.owner = owner;
        this.text = text;
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        // The click does nothing when the text is blank, so a topic without text never opens the
        // comments screen. The activity is not null-checked here, unlike the other notification
        // listeners.
        if (!TextUtil.isBlank(text)) {
            GroupCommentsActivity.start(owner.fragment.getActivity(), topic.getGroupId(), text,
                    TelemetryScreen.ACTIVITY);
        }
    }
}
