/*
 * Opens a screen when a photo card reports an event: the owner's photo stream for multi-photo
 * batches, and otherwise the comments of the first photo. The activity is fetched at event time by
 * mapping the holder's current position through the session column, so the holder's current row is
 * the one acted on.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import com.yahoo.mobile.client.android.flickr.activity.CommentsActivity;
import com.yahoo.mobile.client.android.flickr.activity.PhotoStreamActivity;
import com.yahoo.mobile.client.android.flickr.ui.CardEventListener;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;
import com.yahoo.mobile.client.android.flickr.ui.ProtectionState;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;

/** Opens the photo stream or the comments when a card is tapped.
 *
 */
final class PhotoStreamNavigator implements CardEventListener {
    private PhotoCardAdapter owner;
    private PhotoCardViewHolder holder;

    PhotoStreamNavigator(PhotoCardAdapter owner, PhotoCardViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onCardEvent(int action) {
        int position = holder.getPosition();
        FlickrActivity req = this.owner.activities
                .getEntry(this.owner.session.getItem(position).column);
        // Nothing happens when the entry is not cached or has no photos.
        if (req != null) {
            String[] photoIds = req.getPhotoIdList();
            if (photoIds != null && photoIds.length > 0) {
                // A STREAM event on a single-photo batch falls through to the last branch: one
                // photo with STREAM opens CommentsActivity.launch for that photo.
                if (photoIds.length > 1 && action == ProtectionState.STREAM) {
                    PhotoStreamActivity.start(owner.activity, req.getOwnerId(),
                            req.getBatchId(), req.getRecentPhotoCount(),
                            PhotoCardView.resolveMediaType(owner.store, photoIds));
                } else if (action == ProtectionState.KEYBOARD) {
                    CommentsActivity.launchWithKeyboard(owner.activity, photoIds[0], null, null, owner.feedType);
                } else {
                    CommentsActivity.launch(owner.activity, photoIds[0], null, null, owner.feedType);
                }
            }
        }
    }
}
