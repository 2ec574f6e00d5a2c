/*
 * Opens a user's profile when a user span in activity feed text is tapped. For some taps it also
 * logs a recommendation card action.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileSource;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;

final class ProfileClickListener implements RichTextListener {

    private ActivityFeedFragment fragment;

    ProfileClickListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSpanClick(String userId, boolean refreshCurrentCard, boolean isRecommendationCard) {
        // Taps that arrive while the fragment is detached are ignored, both the launch and the
        // logging.
        if (fragment.getActivity() != null) {
            ProfileActivity.start(fragment.getActivity(), userId, TelemetryScreen.MAIN_FEED);
            // The card action is logged only when refreshCurrentCard is set, always with LINK as
            // the source; isRecommendationCard is passed through unchanged.
            if (refreshCurrentCard) {
                AnalyticsTracker.logRecommendationCardAction(TelemetryScreen.MAIN_FEED,
                                                             ProfileSource.LINK, isRecommendationCard);
            }
        }
    }
}
