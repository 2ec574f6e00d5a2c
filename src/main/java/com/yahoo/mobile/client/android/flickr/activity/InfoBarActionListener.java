/*
 * Maps each info-bar action code to a LightboxViewMode and runs the matching step for the photo
 * the LightboxActivity shows. The steps open CommentsActivity in one of three modes, the share
 * screen or PhotoInfoActivity, or queue a like change on the session. Every step reads the photo
 * id and the guest-pass owner and code from the activity at click time, so the listener holds no
 * state and always acts on the current photo.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.LikeSource;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteKind;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;
import com.yahoo.mobile.client.android.flickr.ui.InfoBarListener;
import com.yahoo.mobile.client.android.flickr.ui.InfoBarView;
import com.yahoo.mobile.client.android.flickr.ui.LightboxViewMode;

import java.util.Date;

/**
 * Buttons of the lightbox info bar, for the photo on screen: faves, comments, a new comment,
 * share, like, edit and info.
 */
final class InfoBarActionListener implements InfoBarListener {
    private LightboxActivity activity;

    InfoBarActionListener(LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInfoBarClick(InfoBarView view, int action) {
        final String photoId = activity.currentPhotoId;
        // Without a current photo id no action has a target, so every click is ignored until one
        // is set.
        if (photoId == null) {
            return;
        }
        // Actions are 1-based, as LightboxViewMode ordinals plus one.
        final LightboxViewMode mode = LightboxViewMode.values()[action - 1];
        // Example: action 1 reads values()[0], the first declared mode, and action 3 reads the
        // third.
        switch (mode) {
            case FAVES:
                CommentsActivity.launchWithFaves(activity, photoId, activity.guestPassOwner,
                        activity.guestPassCode, TelemetryScreen.LIGHTBOX);
                break;
            case COMMENTS:
                CommentsActivity.launch(activity, photoId, activity.guestPassOwner,
                        activity.guestPassCode, TelemetryScreen.LIGHTBOX);
                break;
            case KEYBOARD:
                CommentsActivity.launchWithKeyboard(activity, photoId, activity.guestPassOwner,
                        activity.guestPassCode, TelemetryScreen.LIGHTBOX);
                break;
            case SHARE:
                // Sharing needs the owner's nsid; if none can be found, the tap does nothing.
                final String ownerId = LightboxActivity.getOwnerNsid(activity, activity.currentPhoto);
                if (ownerId != null) {
                    activity.startActivity(ShareActivity.createPhotoIntent(activity, photoId, ownerId,
                            TelemetryScreen.LIGHTBOX));
                }
                break;
            case LIKE:
                if (activity.photoOwnedByUser) {
                    // Faving your own photo shows who faved it instead.
                    view.setLiked(false);
                    CommentsActivity.launchWithFaves(activity, photoId, activity.guestPassOwner,
                            activity.guestPassCode, TelemetryScreen.LIGHTBOX);
                } else if (activity.session != null) {
                    // The view's liked state at this moment decides the kind: liked queues CREATE,
                    // unliked queues REMOVE, stamped with the current time, and the same flag is
                    // logged just after; without a session nothing is queued or logged.
                    activity.session.favoriteQueue.enqueue(new LikeEvent(photoId, activity.guestPassOwner,
                            activity.guestPassCode, FavoriteKind.LIKE, new Date(),
                            view.isLiked() ? ChangeKind.CREATE : ChangeKind.REMOVE));
                    AnalyticsTracker.logFavePhoto(TelemetryScreen.LIGHTBOX, LikeSource.INFO_BAR, view.isLiked());
                }
                break;
            case EDIT:
            // EDIT and INFO both open PhotoInfoActivity with identical arguments.
            case INFO:
                PhotoInfoActivity.start(activity, 1, photoId, activity.guestPassOwner, activity.guestPassCode);
                break;
            default:
                break;
        }
    }
}
