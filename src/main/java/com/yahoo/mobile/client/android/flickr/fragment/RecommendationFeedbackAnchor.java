/*
 * Gives the recommendation feedback overlay its anchor: the remove-recommendation icon of the
 * photo card captured at construction, fetched again on each getView call.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

final class RecommendationFeedbackAnchor implements OverlayViewProvider {

    private PhotoCardView cardView;

    RecommendationFeedbackAnchor(ActivityFeedOverlayListener activityFeedOverlayListener, PhotoCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final View getView() {
        return cardView.getRemoveRecommendationIcon();
    }
};
