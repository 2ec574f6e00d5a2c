/*
 * Forwards photo and comment taps on a card to the adapter's PhotoCardUpdater, first turning the
 * holder's current position into the session item's column.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import com.yahoo.mobile.client.android.flickr.ui.CardClickListener;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

/** Forwards card clicks to the PhotoCardUpdater.
 *
 */
final class PhotoCardActionListener implements CardClickListener {

    private PhotoCardAdapter owner;
    private PhotoCardViewHolder holder;
    private String[] photoIds;
    private PhotoCardView photoCard;
    private boolean curated;
    private String ownerId;

    PhotoCardActionListener(
            PhotoCardAdapter owner,
            PhotoCardViewHolder holder,
            String[] photoIds,
            PhotoCardView photoCard, boolean cur, String ownerId) {
        this.owner = owner;
        this.holder = holder;
        this.photoIds = photoIds;
        this.photoCard = photoCard;
        this.curated = cur;
        this.ownerId = ownerId;
    }

    @Override
    public final void onPhotoClick() {
        // The position is read at tap time, not stored, because the holder may have been rebound
        // to another row; session.getItem maps it to the column the updater expects.
        int position = holder.getPosition();
        this.owner.actionHandler.updatePhotoCardAnimated(this.owner.session.getItem(position).column, photoIds[0], photoCard, curated);
    }

    @Override
    public final void onCommentsClick() {
        int position = holder.getPosition();
        // Uses the non-animated update and passes the stored owner id with the card.
        this.owner.actionHandler.updatePhotoCard(this.owner.session.getItem(position).column, ownerId, photoCard);
    }
}
