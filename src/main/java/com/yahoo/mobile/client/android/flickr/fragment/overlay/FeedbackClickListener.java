/*
 * Opens the feedback flow when clicked. It starts the Intent that UiUtils builds from the hosting
 * activity and the fragment's root view.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentActivity;
import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;

    FeedbackClickListener(ProfileSettingsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        FragmentActivity activity = fragment.getActivity();
        // Ignored while the fragment is detached.
        if (activity != null) {
            activity.startActivity(UiUtils.createFeedbackIntent(activity, fragment.getView()));
        }
    }

}
