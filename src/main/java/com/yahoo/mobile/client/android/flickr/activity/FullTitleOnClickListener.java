/*
 * One click listener toggles the full-title overlay of LightboxActivity: a click while the overlay
 * shows hides it; otherwise the tapped title view's text is copied into the overlay and shown.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Tapping a photo title opens its full text over the photo; tapping the shade closes it again.
 */
final class FullTitleOnClickListener implements View.OnClickListener {
    private LightboxActivity activity;

    FullTitleOnClickListener(LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any click while the shade is visible closes it, whichever view was tapped.
        if (activity.fullTitleBackground.getVisibility() == View.VISIBLE) {
            activity.fullTitleBackground.setVisibility(View.GONE);
            activity.fullTitleView.setVisibility(View.GONE);
            return;
        }
        if (activity.currentPhoto == null || TextUtil.isBlank(activity.currentPhoto.getTitle())) {
            return;
        }
        // Text comes from titleRight only when that view was the one tapped; every other view
        // falls back to titleLeft.
        CharSequence title = view == activity.titleRight ? activity.titleRight.getText()
                : activity.titleLeft.getText();
        activity.fullTitleView.setText(title);
        activity.fullTitleBackground.setVisibility(View.VISIBLE);
        activity.fullTitleView.setVisibility(View.VISIBLE);
    }
}
