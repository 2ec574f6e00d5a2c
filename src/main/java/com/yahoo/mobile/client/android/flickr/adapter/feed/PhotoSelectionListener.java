/*
 * Handles a tap on one photo in a card's grid. It finds the photo's index among the card's ids and
 * reports it, with the card's session column, to the adapter's position listener. Taps on
 * recommendation cards are also logged.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.RecommendationAction;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoGridClickListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;

/** Respond to selection of a photo in a grid.
 *
 */
final class PhotoSelectionListener implements PhotoGridClickListener {
    private PhotoCardAdapter owner;
    private String[] photoIds;
    private PhotoCardViewHolder holder;
    private PhotoCardView photoCard;
    private boolean recommended;
    private boolean curated;

    PhotoSelectionListener(
            PhotoCardAdapter owner,
            String[] photoIds,
            PhotoCardViewHolder holder, PhotoCardView photoCard, boolean rec, boolean cur) {
        this.owner = owner;
        this.photoIds = photoIds;
        this.holder = holder;
        this.photoCard = photoCard;
        this.recommended = rec;
        this.curated = cur;
    }

    @Override
    public final void onPhotoSelected(PhotoSource photo) {
        int position = 0;
        // The scan keeps the last match, and an id not in the list leaves 0; with ids {a, b, c}
        // and c tapped, position is 2.
        for (int i = 0; i < photoIds.length; i++) {
            if (photoIds[i].equals(photo.getPhotoId())) {
                position = i;
            }
        }
        if (owner.photoListener != null) {
            // Read at tap time because the holder can be rebound; its session column identifies
            // the card's activity.
            int parentPos = holder.getPosition();
            owner.photoListener.onPositionChanged(this.owner.session.getItem(parentPos).column, photo.getPhotoId(), position);
        }
        // Only recommendation cards log, with the curated flag separating curated recommendations
        // from the rest.
        if (recommended) {
            AnalyticsTracker.logRecommendationCardAction(owner.feedType, RecommendationAction.PHOTO_CLICK, curated);
        }
    }
}
