/*
 * Runs when a recommendation-feedback request finishes: it drops the dispatcher's pending entry
 * for its key, then posts one FeedbackDelivery per waiting FlagListener to the dispatcher's
 * handler with the result code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class RecommendationCallback implements ResultCallback {
    private RecommendationFeedbackDispatcher owner;
    private String photoId;
    private PendingFeedbackListeners pending;

    RecommendationCallback(final RecommendationFeedbackDispatcher owner,
                            final String photoId,
                            final PendingFeedbackListeners pending) {
        this.owner = owner;
        this.photoId = photoId;
        this.pending = pending;
    }

    @Override
    public final void onResult(final Object result, final FlickrCursor cursor, final Date timestamp,
                                final int code) {
        // Removing the entry first means a later addFeedback with the same key starts a new
        // request instead of joining this finished one.
        owner.pendingFeedback.remove(photoId);

        for (final FlagListener l : pending.listeners) {
            owner.handler.post(new FeedbackDelivery(this, l, code));
        }
    }
}
