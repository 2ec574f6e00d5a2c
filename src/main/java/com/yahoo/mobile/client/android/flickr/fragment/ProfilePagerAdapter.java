/*
 * Builds the profile screen's pages from the profile fragment's tabs list. Page position indexes
 * that list, so getCount, getItem and getPageTitle must all read the same list, and reordering it
 * reorders both the pages and their titles. getItem creates a new fragment for each tab kind,
 * passing the profile's user id. The exception is the ALL tab, which gets a camera roll fragment
 * tied to a fixed popup container.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ProfileAboutFragment;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileActivitySwapFragment;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileAlbumsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileGroupsFragment;

final class ProfilePagerAdapter extends FragmentPagerAdapter {

    private ProfileFragment profileFragment;

    public ProfilePagerAdapter(final ProfileFragment profileFragment, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.profileFragment = profileFragment;
    }

    @Override
    public final Fragment getItem(final int pos) {
        // A position outside the tabs list throws from get before the switch runs. The default
        // branch is reached only for a tab kind without a case.
        switch (profileFragment.tabs.get(pos)) {
            case ALL:
                // Unlike the other tabs, this one takes no user id. It is built with the flags
                // false and true and the profile popup container id.
                return CameraRollSwapFragment.newInstance(false, true, R.id.fragment_profile_popup_container);
            case PUBLIC:
                return ProfileActivitySwapFragment.newInstance(profileFragment.userId);
            case ALBUMS:
                return ProfileAlbumsFragment.newInstance(profileFragment.userId);
            case GROUPS:
                return ProfileGroupsFragment.newInstance(profileFragment.userId);
            case ABOUT:
                return ProfileAboutFragment.newInstance(profileFragment.userId);
            case STATS:
                return ProfileStatsFragment.newInstance(profileFragment.userId);
            default:
                throw new IllegalArgumentException("Unexpected position: " + pos);
        }
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Must stay in step with getItem so that each page shows the title of its own tab.
        switch (profileFragment.tabs.get(position)) {
            case ALL:
                return profileFragment.getResources().getString(R.string.profile_nav_photo);
            case PUBLIC:
                return profileFragment.getResources().getString(R.string.profile_nav_activity);
            case ALBUMS:
                return profileFragment.getResources().getString(R.string.profile_nav_album);
            case GROUPS:
                return profileFragment.getResources().getString(R.string.profile_nav_group);
            case ABOUT:
                // fragment.getString and getResources().getString resolve the same string, so both
                // forms appear here.
                return profileFragment.getString(R.string.preference_about_description);
            case STATS:
                return profileFragment.getString(R.string.profile_stats_title);
            default:
                throw new IllegalArgumentException("Unexpected position: " + position);
        }
    }

    @Override
    public final int getCount() {
        // The page count is the tabs list size, so changing the list requires notifying the pager.
        return profileFragment.tabs.size();
    }
}
