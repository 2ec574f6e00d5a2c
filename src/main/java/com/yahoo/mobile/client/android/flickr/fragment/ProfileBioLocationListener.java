/*
 * Applies a privacy option picked from the overlay to one bio entry. It closes the overlay, shows
 * the chosen label and stores the new visibility on the entry. For email and current city it also
 * saves the value to app preferences. A preferences change is queued and analytics logged only
 * when the value actually changed.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.CommentPermission;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.cache.CollectionPrefsChange;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

final class ProfileBioLocationListener implements OptionCallback {

    private ProfileBioDetailFragment f;
    private ProfileBioText t;

    ProfileBioLocationListener(ProfileBioDetailFragment f, ProfileBioText t) {
        this.f = f;
        this.t = t;
    }

    @Override
    public final void onOptionSelected(int resId) {
        UiUtils.dismissOverlay(f.getActivity().getSupportFragmentManager(), f.privacyOverlay);
        // The chosen resource maps to a numeric privacy level, which drives both the permission
        // value and the queued change.
        int level = TextUtil.getPrivacyLevelFromRes(resId);
        f.privacyText.setText(resId);
        CollectionPrefsChange change = null;
        // The old value is read before setVisibility, so the check below compares against the
        // previous state.
        CommentPermission oldVal = t.getVisibility();
        CommentPermission newVal = CommentPermission.fromValue(level);
        t.setVisibility(newVal);
        switch (t.getType()) {
            case EMAIL:
                // The argument position marks which field changes, and -1 fills each field not
                // being set. Email takes the first slot and current city the third.
                change = new CollectionPrefsChange(level, -1, -1, -1, -1, -1);
                AppPreferences.setProfileEmailPrivacy(newVal);
                break;
            case CURRENT_CITY:
                change = new CollectionPrefsChange(-1, -1, level, -1, -1, -1);
                AppPreferences.setProfileLocationPrivacy(newVal);
                break;
        // Other entry types update only the label and the entry. The change stays null, so nothing
        // is queued or logged.
        default:
            break;
        }
        // Picking the level already in effect queues and logs nothing, although preferences were
        // still written above.
        if (change != null && !oldVal.equals(newVal)) {
            f.dataHub.prefsChangeQueue.enqueue(change);
            AnalyticsTracker.logEditProfilePrivacy(t.getType(), oldVal, newVal);
        }
    }

}
