/*
 * Describes one recommendation-feedback call to Flickr for a RequestQueue: execute sends the photo
 * id and feedback string, and equals and hashCode compare both fields so the queue merges
 * identical pending requests into one call.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class RecommendationFeedbackRequest extends FlickrRequest<Void> {
    private final String recommendation;
    private final String photoId;

    /**
     * The dispatcher argument is not stored.
     */
    public RecommendationFeedbackRequest(final RecommendationFeedbackDispatcher dispatcher,
                                          final String photoId,
                                          final String feedback) {
        this.photoId = photoId;
        this.recommendation = feedback;
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener listener) {
        return flickr.addRecommendationFeedback(photoId, recommendation, listener);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RecommendationFeedbackRequest request = (RecommendationFeedbackRequest) o;

        // recommendation is dereferenced with no null check, so feedback must be non-null; photoId
        // may be null.
        if (!recommendation.equals(request.recommendation)) return false;
        if (photoId != null ? !photoId.equals(request.photoId) : request.photoId != null)
            return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Null photoId hashes as 0, then 31 times it plus the feedback hash, matching the fields
        // equals compares.
        int result = photoId != null ? photoId.hashCode() : 0;
        result = 31 * result + recommendation.hashCode();
        return result;
    }

    @Override
    public final String getName() {
        return "FlickrRecommendationFeedback";
    }
}
