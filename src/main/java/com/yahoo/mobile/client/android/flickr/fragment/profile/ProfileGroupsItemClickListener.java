/*
 * Opens the group page for the group tapped in the profile groups list, tagging the launch by
 * whether the profile is the user's own.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.activity.GroupActivity;
import com.yahoo.mobile.client.android.flickr.adapter.OnPositionClickListener;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

final class ProfileGroupsItemClickListener implements OnPositionClickListener {
    private ProfileGroupsFragment groupsFragment;

    ProfileGroupsItemClickListener(ProfileGroupsFragment groupsFragment) {
        this.groupsFragment = groupsFragment;
    }

    @Override
    public final void onPositionClick(final int position) {
        if (groupsFragment.getActivity() == null) {
            return;
        }

        // The adapter item is cast to FlickrGroup.
        FlickrGroup group = (FlickrGroup) groupsFragment.adapter.getItem(position);

        // A position with no group ends the click without a launch.
        if (group == null) {
            return;
        }

        // Open the group page for this group.
        TelemetryScreen telemetryScreen =
                groupsFragment.isOwnProfile ? TelemetryScreen.MY_PROFILE : TelemetryScreen.PROFILE_GROUPS;
        // Own-profile taps are tagged MY_PROFILE and all others PROFILE_GROUPS.
        GroupActivity.start(groupsFragment.getActivity(), group.getId(), telemetryScreen);
    }
}
