/*
 * Locks or unlocks the comment input once a group topic finishes loading. If the topic is locked,
 * or a known group says the user is not a member, the edit text shows a disabled message in gray,
 * stops taking input and the post button is hidden. Otherwise input is enabled, the button shown
 * and the fragment re-reads its arguments. A nonzero error code changes nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment.group;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

final class CommentsAvailabilityCallback
        implements ResultListener {

    private GroupCommentsFragment commentsFragment;
    private FlickrGroup group;

    CommentsAvailabilityCallback(GroupCommentsFragment commentsFragment,
                                 FlickrGroup group) {
        this.commentsFragment = commentsFragment;
        this.group = group;
    }

    @Override
    public void onResult(Object data, int errorCode) {
        FlickrGroupTopic topic = (FlickrGroupTopic) data;
        if (errorCode == 0) {
            // A null group does not block posting, so then only the topic's lock decides.
            if (topic.isLocked() || (group != null && !group.isMember())) {
                commentsFragment.commentEditText
                        .setText(commentsFragment.getResources()
                                .getString(R.string.comments_view_disable));
                commentsFragment.commentEditText.setTextColor(commentsFragment
                        .getResources().getColor(R.color.gray));
                commentsFragment.commentEditText.setEnabled(false);
                commentsFragment.postButton
                        .setVisibility(View.INVISIBLE);
            } else {
                commentsFragment.commentEditText.setEnabled(true);
                commentsFragment.postButton.setVisibility(View.VISIBLE);
                commentsFragment.readArguments(commentsFragment.getArguments());
            }
        }
    }

}
