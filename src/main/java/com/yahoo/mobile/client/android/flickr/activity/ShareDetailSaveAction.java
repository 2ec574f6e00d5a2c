/*
 * Queues the share when the user taps done, then closes the share detail activity. With an account
 * selected, a single photo goes on the share post queue as a SharePost and is logged to analytics.
 * A photo list or album goes to the item sync manager as an AlbumPost, carrying its family, friend
 * and private flags. Other share types queue nothing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.AlbumPost;
import com.yahoo.mobile.client.android.flickr.cache.SharePost;
import com.yahoo.mobile.client.android.flickr.ui.DoneListener;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;

import java.util.Date;

final class ShareDetailSaveAction implements DoneListener {
    private ShareDetailActivity activity;

    ShareDetailSaveAction(ShareDetailActivity shareDetailActivity) {
        activity = shareDetailActivity;
    }

    // DoneListener
    @Override
    public final void onDone() {
        // Without a selected account nothing is queued, but the activity still finishes below.
        if (activity.selectedAccount != null) {
            // Message and title are read from the views at tap time.
            String postMessage = activity.messageInput.getText().toString();
            String publicTitle = activity.photoTitleView.getText().toString();
            if (activity.shareType == ShareType.PHOTO) {
                activity.appComponent.sharePostQueue.enqueue(new SharePost(
                        new Date(), activity.serviceType, activity.selectedAccount.getAccountId(), activity.photoId,
                        null, 0L, activity.ownerId, publicTitle, postMessage, activity.shareCode));
                AnalyticsTracker.logSharePhoto(
                        activity.shareUiType, activity.shareService,
                        activity.isOwner, activity.isVideo, activity.privacyLevel, null);
            } else if ((activity.shareType == ShareType.PHOTO_LIST || activity.shareType == ShareType.ALBUM)) {
                activity.appComponent.itemSyncManager.enqueueItem(new AlbumPost(
                        new Date(), activity.serviceType, activity.selectedAccount.getAccountId(), activity.photoSetId,
                        activity.ownerId, publicTitle, postMessage, activity.shareCode,
                        activity.isFamily, activity.isFriend, activity.isPrivate));
            }
        }

        activity.finish();
    }
}
