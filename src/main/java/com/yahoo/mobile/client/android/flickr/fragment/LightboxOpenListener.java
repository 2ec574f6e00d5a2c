package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

/**
 * {@link android.view.View.OnClickListener} that holds a photo ID and
 * launches {@link LightboxActivity}.
 */
final class LightboxOpenListener implements View.OnClickListener {
    /** Notifications adapter. */
    private NotificationsAdapter owner;
    /** ID of the photo to open. */
    private String photoId;

    /**
     * Creates a new listener for the given photo ID.
     *
     * @param owner Adapter.
     * @param photoId ID to open.
     */
    LightboxOpenListener(NotificationsAdapter owner, String photoId) {
        this.owner = owner;
        this.photoId = photoId;
    }

    @Override
    public final void onClick(View view) {
        // The fragment may already be detached when the click arrives; getActivity() is then null
        // and nothing is launched.
        if (owner.fragment.getActivity() != null) {
            // Both nulls are passed as they stand to the guest-pass launch; only the photo ID is
            // supplied.
            LightboxActivity.startGuestPass(owner.fragment.getActivity(), photoId, null, null,
                    TelemetryScreen.ACTIVITY);
        }
    }
}
