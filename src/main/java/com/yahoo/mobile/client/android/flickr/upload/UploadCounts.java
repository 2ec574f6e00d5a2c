/*
 * Immutable set of eight counts sent with queue events: waiting uploads and running uploads, each
 * split into manual and matching, and into photos and videos.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Upload totals sent with each queue event. "Pending" counts come from the database, "other"
 * counts are the uploads running now; the "matching" ones are auto uploads, the others manual.
 */
public final class UploadCounts {
    public final int pendingPhotos;
    public final int pendingMatchingPhotos;
    public final int otherPhotos;
    public final int otherMatchingPhotos;
    public final int pendingVideos;
    public final int pendingMatchingVideos;
    public final int otherVideos;
    public final int otherMatchingVideos;

    /**
     * The parameters interleave pending and other counts, photos first and then videos;
     * buildCounts must pass its values in exactly this order.
     */
    public UploadCounts(int pendingPhotos, int pendingMatchingPhotos, int otherPhotos, int otherMatchingPhotos,
            int pendingVideos, int pendingMatchingVideos, int otherVideos, int otherMatchingVideos) {
        this.pendingPhotos = pendingPhotos;
        this.pendingMatchingPhotos = pendingMatchingPhotos;
        this.otherPhotos = otherPhotos;
        this.otherMatchingPhotos = otherMatchingPhotos;
        this.pendingVideos = pendingVideos;
        this.pendingMatchingVideos = pendingMatchingVideos;
        this.otherVideos = otherVideos;
        this.otherMatchingVideos = otherMatchingVideos;
    }
}
