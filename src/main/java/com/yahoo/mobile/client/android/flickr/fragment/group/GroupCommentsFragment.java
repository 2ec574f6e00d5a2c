/*
 * Runs the comment thread of one group discussion topic on top of BaseCommentsFragment, supplying
 * the topic- and group-specific data access that the base class calls back into. readArguments
 * takes the topic and group ids from the arguments. Pages of comments come from the group comment
 * loader, keyed by topic id and page number, and added or deleted comments go through the comment
 * manager. setupViews and updateViews request the topic from the topic cache and ask for a reload
 * when the cached copy lacks fields, and their callbacks fill the view. isPostingBlocked and
 * getOwner read the cached topic and group directly.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.EditCommentActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.fragment.BaseCommentsFragment;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

/**
 * comments on discussion in group
 */
public class GroupCommentsFragment extends BaseCommentsFragment implements UriClickListener,
        TextClickListener {

    private String topicId;
    private String groupId;
    private String tag = "GroupCommentsFragment";

    /**
     * The argument keys are string literals that readArguments must match. readArguments in this
     * class reads only the topic and group ids.
     */
    public static GroupCommentsFragment newInstance(final String groupId,
            final String topicId,
            final boolean openKeyboard, final TelemetryScreen fromScreen) {
        GroupCommentsFragment fragment = new GroupCommentsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TOPIC_ID", topicId);
        bundle.putString("EXTRA_GROUP_ID", groupId);
        bundle.putBoolean("EXTRA_KEYBOARD", openKeyboard);
        bundle.putSerializable("extra_from", fromScreen);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void updateViews() {
        // Does nothing until the base class has created the comment input.
        if (commentEditText == null) {
            return;
        }
        FlickrGroupTopic topic = dataHub.groupTopicCache.findTopic(topicId);

        // Reload the topic if it is missing or incomplete
        // (no subject, content or lock state).
        boolean isMissingParameter = topic == null || topic.getSubject() == null
                || topic.getContent() == null
                || topic.getIsLocked() == -1;
        // The group can be null when it is not cached, and it is handed to the callback as it is.
        FlickrGroup groupObj = dataHub.groupCache.getCached(groupId);
        // The incomplete-topic flag computed above is what decides whether the topic is reloaded.
        dataHub.groupTopicCache.requestTopic(groupId, topicId, isMissingParameter,
                new CommentsAvailabilityCallback(GroupCommentsFragment.this, groupObj));
    }

    /**
     * Returns true when the topic is locked or when you are not a member of the group.
     */
    @Override
    public final boolean isPostingBlocked() {
        FlickrGroupTopic topic = dataHub.groupTopicCache.findTopic(topicId);
        FlickrGroup groupObj = dataHub.groupCache.getCached(groupId);
        // Blocked when the topic is locked or the user is not a member. Unknown topic or group does
        // not block.
        return ((topic != null && topic.isLocked())
                || ((groupObj != null && !groupObj.isMember())));
    }

    @Override
    protected final void setupViews() {
        FlickrGroupTopic topic = dataHub.groupTopicCache.findTopic(topicId);

        // Reload the topic if it is missing or incomplete
        // (no subject or content).
        boolean isMissingParameter = topic == null || topic.getSubject() == null
                || topic.getContent() == null;
        // Unlike updateViews, a lock state of -1 does not count as incomplete here.
        dataHub.groupTopicCache.requestTopic(groupId, topicId, isMissingParameter,
                new TopicRichTextCallback(GroupCommentsFragment.this));
    }

    @Override
    protected final void readArguments(final Bundle bundle) {
        topicId = bundle.getString("EXTRA_TOPIC_ID");
        groupId = bundle.getString("EXTRA_GROUP_ID");

        // A missing topic id finishes the host activity. This call still returns normally with the
        // ids as read.
        if (topicId == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected final void cancelRequest(final int pageNo,
            final BatchListener<FlickrComment> callback) {
        // Builds the request the same way loadPage does, so the topic id and page number must
        // match the ones that were loaded for the unregistering to apply.
        dataHub.groupCommentLoader
                .unregister(new RequestBuilder(topicId).setPage(pageNo).build(), callback);
    }

    @Override
    protected final BatchListener<FlickrComment> loadPage(final boolean isNextPage, final int pageNo,
            final BatchListener<FlickrComment> callback) {
        return dataHub.groupCommentLoader
                .getOrLoad(new RequestBuilder(topicId).setPage(pageNo).build(), isNextPage, callback);
    }

    @Override
    protected final FlickrComment createComment(final String id, final String name,
            final Date date) {
        // Records the new comment under this group and topic through the comment manager.
        return dataHub.commentManager.addComment(groupId, topicId, id, name, date);
    }

    @Override
    protected final FlickrPerson getOwner() {
        FlickrGroupTopic topic = dataHub.groupTopicCache.findTopic(topicId);
        // Returns null when the topic is not in the cache.
        return topic != null ? topic.getAuthor() : null;
    }

    @Override
    protected final void showCommentOptions(final FlickrComment commentObj) {
        FragmentActivity context = getActivity();
        if (context != null) {
            EditCommentActivity.startGroupComment(context, groupId, topicId,
                    commentObj.getId(),
                    commentObj.getContent());
        }
    }

    @Override
    protected final void deleteComment(final FlickrComment commentObj) {
        // Uses the current time as the deletion time.
        dataHub.commentManager.deleteComment(groupId, topicId, commentObj.getId(), new Date());
    }
}
