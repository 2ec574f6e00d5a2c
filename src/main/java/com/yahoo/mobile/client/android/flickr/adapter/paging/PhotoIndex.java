package com.yahoo.mobile.client.android.flickr.adapter.paging;

/**
 * Used internally to capture mapping from a photo to its parent activity.
 *
 * @see ActivityPhotoAdapter
 */
final class PhotoIndex {
    /**
     * This is a position in the backing fetcher.
     */
    public final int activityIndex;
    /**
     * This is a position in that activity's photo id array.
     */
    public final int photoIndex;

    public PhotoIndex(int activityIndex, int photoIndex) {
        this.activityIndex = activityIndex;
        this.photoIndex = photoIndex;
    }
}
