/*
 * Handles the fetched discussion topic. Any nonzero error code shows an OK-only dialog saying the
 * discussion does not exist, and confirming it finishes the screen. Otherwise a non-null topic
 * updates the header.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

final class GroupTopicFetchCallback implements ResultListener {
    final GroupCommentsActivity activity;

    GroupTopicFetchCallback(GroupCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        FlickrGroupTopic topic = (FlickrGroupTopic) result;
        if (errorCode != 0) {
            new StringBuilder("get topic info error:").append(errorCode);
            String errorMessage = this.activity.getString(R.string.discussion_does_not_exist);
            this.activity.confirmDialog = FavesDialogs.showTextDialog(this.activity, null, errorMessage, null, R.string.ok, 0, new GroupTopicErrorListener(this));
            this.activity.confirmDialog.show();
        } else if (topic != null && this.activity.dataManager != null) {
            GroupCommentsActivity.updateTopicHeader(this.activity, topic);
        }
    }
}
