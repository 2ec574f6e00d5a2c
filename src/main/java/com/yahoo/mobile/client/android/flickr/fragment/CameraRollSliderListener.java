/*
 * Moves the camera roll grid to the section that matches the scrubber position, with no offset. It
 * then posts a load of the sections now visible and logs scrubbing for analytics.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.ui.widget.ScrubberListener;

final class CameraRollSliderListener implements ScrubberListener {

    final CameraRollFragment fragment;

    CameraRollSliderListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrubPositionChanged(float progress, boolean fromUser) {
        int sectionCount = fragment.adapter.getSectionCount();
        // Progress maps onto section indexes 0 to count minus 1 with rounding. With 11 sections, a
        // progress of 0.46 gives round(4.6) = 5.
        int index = Math.round((sectionCount - 1) * progress);
        int position = fragment.adapter.getFirstItemPosition(index);

        // Stop any scrolling movement before doing this
        fragment.recyclerView.stopScroll();
        fragment.layoutManager.scrollToPositionWithOffset(position, 0);

        // Posted so the load runs on a later pass of the UI thread instead of inside this
        // callback.
        fragment.recyclerView.post(new SliderPostTask(this));

        // Log
        if (fromUser) {
            // Logs the section actually at the top after the jump, and only for scrubs made by the
            // user.
            AnalyticsTracker.logScrubCamRoll(fragment.adapter.getSectionForPosition(fragment.getFirstVisiblePosition()));
        }
    }

    @Override
    public final void onScrubActiveChanged(boolean scrubbing) {
        // Logs only when scrubbing starts, not when it ends.
        if (scrubbing) {
            // Log
            AnalyticsTracker.logScrubCamRoll(fragment.adapter.getSectionForPosition(fragment.getFirstVisiblePosition()));
        }
    }
}
