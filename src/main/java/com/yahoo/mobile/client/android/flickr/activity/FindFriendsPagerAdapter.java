/*
 * Feeds the find friends ViewPager from the activity's tabIds list, so the page count and page
 * order follow that list. Both getItem and getPageTitle turn the tab id at a position into
 * content, not the position itself: id 0 is contacts, 1 is Facebook and 2 is Twitter. The list is
 * read again on every call.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.FindFriendsContactsPageFragment;
import com.yahoo.mobile.client.android.flickr.fragment.FindFriendsFacebookPageFragment;
import com.yahoo.mobile.client.android.flickr.fragment.FindFriendsTwitterPageFragment;

final class FindFriendsPagerAdapter extends FragmentPagerAdapter {
    private FindFriendsActivity activity;

    public FindFriendsPagerAdapter(FindFriendsActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // Stays null for any id other than 0, 1 or 2, and that null is returned as is.
        Fragment fragment = null;
        // Example: with tabIds [2, 0], position 0 builds the Twitter page and position 1 builds
        // the Contacts page, each for the activity's userId.
        switch (this.activity.tabIds.get(position).intValue()) {
            case 0:
                fragment = FindFriendsContactsPageFragment.newInstance(this.activity.userId);
                break;
            case 1:
                fragment = FindFriendsFacebookPageFragment.newInstance(this.activity.userId);
                break;
            case 2:
                fragment = FindFriendsTwitterPageFragment.newInstance(this.activity.userId);
                break;
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        return this.activity.tabIds.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (this.activity.tabIds.get(position)) {
            case 0:
                return this.activity.getString(R.string.contacts);
            case 1:
                return this.activity.getString(R.string.facebook);
            case 2:
                return this.activity.getString(R.string.twitter);
            // An unknown id gets an empty title, which matches the null page that getItem returns
            // for it.
            default:
                return "";
        }
    }
}
