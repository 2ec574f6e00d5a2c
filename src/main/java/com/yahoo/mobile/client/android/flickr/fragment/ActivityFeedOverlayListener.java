/*
 * Builds and shows feedback overlays anchored to a photo card in the activity feed: a
 * recommendation overlay keyed by photo id, and a group activity overlay keyed by activity id.
 * Both methods store the new overlay in a fragment field and configure it the same way. Each
 * registers the fragment as its listeners and shows the overlay under one fragment tag in the same
 * popup container. The card's grid span decides which side the overlay appears on.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoCardUpdater;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupActivityFeedbackOverlay;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.RecommendationFeedbackOverlay;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.SwipeDirection;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;


final class ActivityFeedOverlayListener implements PhotoCardUpdater {

    private ActivityFeedFragment fragment;

    ActivityFeedOverlayListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updatePhotoCardAnimated(int activityPosition, String photoId,
            PhotoCardView cardView, boolean infoUnavailable) {
        // Nothing is shown when the fragment is detached, the photo id is missing or the data hub
        // is gone.
        if (fragment.getActivity() == null || photoId == null || fragment.dataHub == null) {
            return;
        }

        // A missing scroll host counts as no visible navigation bar, and the flag is handed to the
        // overlay when it is created.
        boolean hasNavBar = fragment.scrollHost != null && fragment.scrollHost.isNavigationBarVisible();

        // Replaces whatever overlay was previously stored in this fragment field.
        fragment.recommendationOverlay =
                RecommendationFeedbackOverlay.newInstance(infoUnavailable, photoId, activityPosition, hasNavBar);
        fragment.recommendationOverlay.setFadeAnimation(false);
        fragment.recommendationOverlay.setOverlapAnchorView(false);

        // The cast requires the card to be laid out by a StaggeredGridLayoutManager; span index 0
        // puts the overlay on the LEFT side, and any other span puts it on the RIGHT.
        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) cardView.getLayoutParams();
        fragment.recommendationOverlay.setExtraVerticalPadding(
                fragment.getResources().getDimension(R.dimen.camera_roll_option_item_spacing_half));
        fragment.recommendationOverlay.setOverlayPosition(
                sglp.getSpanIndex() == 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT);
        fragment.recommendationOverlay.setExtraHorizontalPadding(fragment.generalPadding);
        // The anchor returns the card's remove-recommendation icon, which is the view the overlay
        // is positioned against.
        fragment.recommendationOverlay.setAnchorProvider(new RecommendationFeedbackAnchor(this, cardView));

        // The fragment is the dismiss listener so it learns when the overlay closes, and takes the
        // feedback chosen.
        fragment.recommendationOverlay.setDismissListener(fragment);
        fragment.recommendationOverlay.setListener(fragment);
        // Uses the same tag and container as the group overlay shown in updatePhotoCard.
        UiUtils.showOverlay(fragment.getFragmentManager(), "recommendationFeedbackFragment",
                              R.id.fragment_explore_popup_container, fragment.recommendationOverlay);
    }

    @Override
    public final void updatePhotoCard(int activityPosition, String activityId,
            PhotoCardView cardView) {
        if (fragment.getActivity() == null || activityId == null || fragment.dataHub == null) {
            return;
        }

        // Same rule as for the recommendation overlay: no scroll host means no navigation bar.
        boolean hasNavBar = fragment.scrollHost != null && fragment.scrollHost.isNavigationBarVisible();

        fragment.groupOverlay =
                GroupActivityFeedbackOverlay.newInstance(activityId, activityPosition, hasNavBar);
        fragment.groupOverlay.setFadeAnimation(false);
        fragment.groupOverlay.setOverlapAnchorView(false);

        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) cardView.getLayoutParams();
        fragment.groupOverlay.setExtraVerticalPadding(
                fragment.getResources().getDimension(R.dimen.camera_roll_option_item_spacing_half));
        fragment.groupOverlay.setOverlayPosition(
                sglp.getSpanIndex() == 0 ? SwipeDirection.LEFT : SwipeDirection.RIGHT);
        fragment.groupOverlay.setExtraHorizontalPadding(fragment.generalPadding);
        // The group anchor also returns the card's remove-recommendation icon, so both overlays
        // attach to the same view.
        fragment.groupOverlay.setAnchorProvider(new GroupFeedbackAnchor(this, cardView));

        fragment.groupOverlay.setDismissListener(fragment);
        // Unlike the recommendation overlay, feedback here goes through setFeedbackListener, while
        // the fragment still handles dismissal.
        fragment.groupOverlay.setFeedbackListener(fragment);
        // Reuses the recommendation overlay's fragment tag and container.
        UiUtils.showOverlay(fragment.getFragmentManager(), "recommendationFeedbackFragment",
                              R.id.fragment_explore_popup_container, fragment.groupOverlay);
    }
}
