/*
 * Preference click handler that disables the feedback entry, then starts the feedback intent built
 * from the settings activity and its window's root view.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.preference.Preference;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;

/**
 * The feedback entry of the settings opens the feedback form; the entry stays off until the
 * settings show again, so one tap opens one form.
 */
final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    private FlickrPreferenceActivity activity;
    private Preference feedback;

    FeedbackClickListener(FlickrPreferenceActivity activity, Preference feedback) {
        this.activity = activity;
        this.feedback = feedback;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        feedback.setEnabled(false);
        activity.startActivity(UiUtils.createFeedbackIntent(activity, activity.getWindow().getDecorView()));
        // Returning true reports the click as handled, so the preference's own default action does
        // not run.
        return true;
    }
}
