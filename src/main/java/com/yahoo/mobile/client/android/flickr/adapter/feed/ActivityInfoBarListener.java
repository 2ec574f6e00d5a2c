/*
 * Handles info-bar taps on a single-photo card by turning the action into a LightboxViewMode, then
 * opening comments, faves or sharing, or queuing a like change. PhotoCardAdapter makes one for
 * each bound card with that card's photo ids and owner id. On each tap it reads the adapter's
 * activity, feed type and data hub.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.activity.CommentsActivity;
import com.yahoo.mobile.client.android.flickr.activity.ShareActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.LikeSource;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteKind;
import com.yahoo.mobile.client.android.flickr.ui.InfoBarView;
import com.yahoo.mobile.client.android.flickr.ui.InfoBarListener;
import com.yahoo.mobile.client.android.flickr.ui.LightboxViewMode;

import java.util.Date;

/** Respond to tapping on an infobar button.
 *
 */
final class ActivityInfoBarListener implements InfoBarListener {
    private PhotoCardAdapter owner;
    private String[] photoIds;
    private String ownerId;

    ActivityInfoBarListener(
            PhotoCardAdapter owner,
            String[] photoIds, String ownerId) {
        this.owner = owner;
        this.photoIds = photoIds;
        this.ownerId = ownerId;
    }

    @Override
    public final void onInfoBarClick(InfoBarView view, int action) {
        // Launch the relevant activity.
        if (this.photoIds.length == 1) {
            String photoId = this.photoIds[0];
            LightboxViewMode[] values = LightboxViewMode.values();
            // The action is one-based: action 1 selects values()[0] and action 2 selects
            // values()[1], so it must lie between 1 and the number of modes.
            LightboxViewMode mode = values[action - 1];
            switch (mode) {
                case FAVES:
                    CommentsActivity.launchWithFaves(owner.activity, photoId, null, null, owner.feedType);
                    break;
                case COMMENTS:
                    CommentsActivity.launch(owner.activity, photoId, null, null, owner.feedType);
                    break;
                case KEYBOARD:
                    CommentsActivity.launchWithKeyboard(owner.activity, photoId, null, null, owner.feedType);
                    break;
                case SHARE:
                    // Building the share intent needs both ids; if either is null the tap is
                    // ignored.
                    if (photoId != null && ownerId != null) {
                        Intent intent = ShareActivity.createPhotoIntent(owner.activity, photoId, ownerId, owner.feedType);
                        owner.activity.startActivity(intent);
                    }
                    break;
                case LIKE:
                    // Report the current state of the like button.
                    if (owner.store != null) {
                        LikeEvent like;
                        // See if you are faving your own content.
                        if (ownerId != null && owner.store.getUserId().equals(ownerId)) {
                            // Faving your own content takes you to comments.
                            view.setHeartSelected(false);
                            CommentsActivity.launchWithFaves(owner.activity, photoId, null, null, owner.feedType);
                        } else {
                            like = new LikeEvent(photoId, null, null, FavoriteKind.LIKE, new Date(),
                                    (view.isHeartSelected()) ? (ChangeKind.CREATE) : (ChangeKind.REMOVE));
                            owner.store.favoriteQueue.enqueue(like);
                            AnalyticsTracker.logFavePhoto(owner.feedType, LikeSource.INFO_BAR, view.isHeartSelected());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
