/*
 * Turns a preference's new value into a show or hide command for FeedbackService and always
 * accepts the change.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.preference.Preference;

import com.yahoo.mobile.client.android.flickr.service.FeedbackService;

/**
 * Shows or hides the floating feedback button as its setting is switched.
 */
final class BugToggleChangeListener implements Preference.OnPreferenceChangeListener {
    private FlickrPreferenceActivity activity;

    BugToggleChangeListener(FlickrPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any value other than Boolean.TRUE, null included, counts as hide.
        final boolean show = Boolean.TRUE.equals(newValue);
        FeedbackService.start(activity, show ? "show_bug" : "hide_bug");
        // Returning true lets the preference save the new value.
        return true;
    }
}
