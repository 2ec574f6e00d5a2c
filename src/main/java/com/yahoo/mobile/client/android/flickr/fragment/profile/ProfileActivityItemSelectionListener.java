/*
 * Acts as a photo filter that lets a photo through only when the safe-search check, run against
 * the fragment's activity, finds it viewable.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.util.SafeSearchFilter;
import com.yahoo.mobile.client.android.flickr.ui.cover.PhotoFilter;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;

final class ProfileActivityItemSelectionListener implements PhotoFilter {
    private ProfileActivityFragment activityFragment;

    ProfileActivityItemSelectionListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public boolean matches(PhotoSource photoSource) {
        // Without an activity there is no context for the check, so every photo is rejected.
        if (activityFragment.getActivity() != null) {
            return SafeSearchFilter.isViewable(photoSource.getPhoto(), activityFragment.getActivity());
        } else {
            return false;
        }
    }
}
