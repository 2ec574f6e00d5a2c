/*
 * Click handler for profile carousel sections that opens the matching album photo screen and logs
 * a positioned analytics event. The intent type string chooses among showcase, most-popular and
 * photos-of launches. Each launch has its own telemetry screen, which depends on whether the
 * profile is the viewer's own. Launch arguments combine the adapter's activity and user
 * identifiers with the album id, page and title captured at construction.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.AlbumPhotosActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class IntentClickListener implements View.OnClickListener {
    private ProfileAdapter adapter;
    private String intentType;
    /**
     * Passed unchanged to the analytics event as its position data.
     */
    private int flags;
    private String albumId;
    private int page;
    private String title;

    IntentClickListener(final ProfileAdapter adapter, final String intentType,
                        final String albumId, final int page, final String title,
                        final int flags) {
        this.adapter = adapter;
        this.intentType = intentType;
        this.albumId = albumId;
        this.page = page;
        this.title = title;
        this.flags = flags;
    }

    @Override
    public final void onClick(final View v) {
        TelemetryScreen screen = null;
        String label = null;
        switch (intentType) {
            case "intent_type_showcase":
                screen = AnalyticsTracker.profileShowcase(adapter.isSelf);
                label = "View Showcase";
                // Only the showcase launch also takes the user's NSID as well as the user id.
                AlbumPhotosActivity.launchShowcase(adapter.activity, adapter.userId, adapter.userNsid,
                        albumId, page, title);
                break;

            case "intent_type_most_popular":
                screen = AnalyticsTracker.profileMostPopular(adapter.isSelf);
                label = "View Most Popular";
                AlbumPhotosActivity.launchMostPopular(adapter.activity, adapter.userId,
                        albumId, page, title);
                break;

            case "intent_type_photos_of":
                screen = AnalyticsTracker.profilePhotosOf(adapter.isSelf);
                label = "View Photos Of";
                AlbumPhotosActivity.launchPhotosOf(adapter.activity, adapter.userId,
                        albumId, page, title);
                break;

            // An unknown type launches nothing. Screen and label stay null and are still passed to
            // the logger below.
            default:
        }
        AnalyticsTracker.logPositionedEvent(screen, label, flags);
    }
}
