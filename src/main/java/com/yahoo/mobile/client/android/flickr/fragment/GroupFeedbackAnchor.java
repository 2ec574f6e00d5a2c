/*
 * Gives a feedback overlay its anchor: the remove-recommendation icon of the photo card captured
 * at construction, read again each time getView is called.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;

/**
 * Provider for the anchor views
 */
final class GroupFeedbackAnchor implements OverlayViewProvider {

    private PhotoCardView cardView;

    GroupFeedbackAnchor(ActivityFeedOverlayListener activityFeedOverlayListener, PhotoCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final View getView() {
        return cardView.getRemoveRecommendationIcon();
    }
};
