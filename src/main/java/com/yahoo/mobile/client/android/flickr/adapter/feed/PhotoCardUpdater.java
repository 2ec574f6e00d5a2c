package com.yahoo.mobile.client.android.flickr.adapter.feed;

import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

/** Update the given PhotoCard at the given position.
 *
 */
public interface PhotoCardUpdater {
    /**
     * Called with the card's activity index and its view.
     */
    void updatePhotoCard(int position, String photoId, PhotoCardView photoCard);
    void updatePhotoCardAnimated(int index, String id, PhotoCardView card, boolean isCurated);
}
