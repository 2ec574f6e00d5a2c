/*
 * Handles a tap on one feedback choice in the group activity overlay. It reports the captured item
 * id and position to the overlay's feedback listener, if one is set, and then always starts the
 * overlay's exit animation.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

final class GroupActivityFeedbackClickListener implements View.OnClickListener {
    private GroupActivityFeedbackOverlay overlay;
    private String itemId;
    private int position;

    GroupActivityFeedbackClickListener(GroupActivityFeedbackOverlay overlay, String itemId, int position) {
        this.overlay = overlay;
        this.itemId = itemId;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        FeedbackSelectionListener callback = overlay.feedbackListener;

        if (callback != null) {
            callback.onFeedbackSelected(itemId, position);
        }

        overlay.playExitAnimation();
    }
}
