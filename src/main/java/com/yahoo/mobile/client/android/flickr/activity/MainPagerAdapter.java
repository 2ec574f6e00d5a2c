/*
 * FragmentPagerAdapter for the five main-screen pages that also keeps MainActivity's fragment
 * fields pointing at the live page fragments. getItem only builds new fragments. The framework
 * calls instantiateItem both for new pages and for ones it finds in the fragment manager, so the
 * references are set there, and a profile tab waiting in pendingProfileTab is applied and cleared
 * there.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.fragment.ActivityFeedFragment;
import com.yahoo.mobile.client.android.flickr.fragment.CameraFragment;
import com.yahoo.mobile.client.android.flickr.fragment.NotificationsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.ProfileFragment;
import com.yahoo.mobile.client.android.flickr.fragment.search.SearchFragment;

/**
 * The five pages of the main screen: 0 feed, 1 search, 2 own profile, 3 notifications and 4 the
 * camera placeholder. Each page fragment is handed to MainActivity, also when the fragment
 * manager restores it.
 */
final class MainPagerAdapter extends FragmentPagerAdapter {
    private final MainActivity activity;

    MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        // Any position above 3 falls to the default and gets the camera fragment; getCount keeps
        // positions within 0 to 4.
        switch (position) {
            case 0:
                return new ActivityFeedFragment();
            case 1:
                return SearchFragment.newInstance(false);
            case 2:
                // Without an auth manager or a session, the profile is created with a null user
                // id.
                final FlickrSession account = activity.authManager == null ? null : activity.authManager.getSession();
                final String userId = account == null ? null : account.getUserId();
                // getItem only reads pendingProfileTab and leaves clearing it to instantiateItem,
                // so a restored fragment, for which getItem is not called, still gets the tab.
                final ProfileTab tab = activity.pendingProfileTab != null ? activity.pendingProfileTab : ProfileTab.ALL;
                return ProfileFragment.newInstanceWithTab(userId, false, tab, TelemetryScreen.MAIN_FEED);
            case 3:
                return new NotificationsFragment();
            default:
                return new CameraFragment();
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment already held for this position when there is one, otherwise
        // the one getItem just built, so the casts below fit either case.
        final Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                activity.feedFragment = (ActivityFeedFragment) item;
                break;
            case 1:
                activity.searchFragment = (SearchFragment) item;
                break;
            case 2:
                activity.profileFragment = (ProfileFragment) item;
                // A tab chosen before the fragment existed is applied once it does.
                if (activity.pendingProfileTab != null) {
                    activity.profileFragment.selectTab(activity.pendingProfileTab);
                    // Cleared after use, so a later re-instantiation does not force the same tab
                    // again.
                    activity.pendingProfileTab = null;
                }
                break;
            case 3:
                activity.notificationsFragment = (NotificationsFragment) item;
                break;
            // The camera page needs no reference in MainActivity.
            default:
                break;
        }
        return item;
    }

    @Override
    public final int getCount() {
        // Positions 0 to 4; any new page needs a matching case in both switches.
        return 5;
    }
}
