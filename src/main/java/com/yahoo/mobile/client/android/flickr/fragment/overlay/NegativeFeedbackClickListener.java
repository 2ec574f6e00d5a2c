/*
 * Forwards a negative-feedback click on a recommendation to the overlay's listener, then plays the
 * overlay's exit animation. The id, following flag and source passed along are the ones captured
 * at construction.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

/**
 * Handle the click event on the negative feedback button.
 */
final class NegativeFeedbackClickListener implements View.OnClickListener {

    private RecommendationFeedbackOverlay overlay;
    private String flickrId;
    private boolean isFollowing;
    private int source;

    NegativeFeedbackClickListener(final RecommendationFeedbackOverlay overlay,
                                  final String flickrId,
                                  final boolean isFollowing,
                                  final int source) {
        this.overlay = overlay;
        this.flickrId = flickrId;
        this.isFollowing = isFollowing;
        this.source = source;
    }

    @Override
    public final void onClick(final View view) {
        // The listener may be unset; the overlay still closes in that case because the exit
        // animation runs unconditionally.
        if (overlay.listener != null) {
            overlay.listener.onNegativeFeedback(flickrId, isFollowing, source);
        }
        overlay.playExitAnimation();
    }
}
