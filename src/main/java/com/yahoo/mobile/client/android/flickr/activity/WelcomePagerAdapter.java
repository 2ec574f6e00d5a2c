/*
 * Builds the four welcome page fragments, each from a title and description string pair. It caches
 * them by position in a SparseArray, so repeated getItem calls for the same position return the
 * same fragment. Positions outside 0 to 3 get null.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.WelcomePageFragment;

/**
 * Pager adapter for the welcome pages
 */
final class WelcomePagerAdapter extends FragmentStatePagerAdapter {
    private WelcomeActivity activity;
    private SparseArray<WelcomePageFragment> fragments;

    public WelcomePagerAdapter(WelcomeActivity activity, FragmentManager fm) {
        super(fm);
        // A capacity of 4 matches getCount; the array grows if more entries are put.
        this.fragments = new SparseArray<WelcomePageFragment>(4);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        String title;
        String description;
        // A cache hit returns early. FragmentStatePagerAdapter may ask again for a position whose
        // fragment it destroyed, and this returns that same cached instance instead of building a
        // new one.
        WelcomePageFragment fragment = this.fragments.get(position);
        if (fragment != null) {
            return fragment;
        }
        switch (position) {
        case 0:
            title = this.activity.getString(R.string.welcome_page_1_title);
            description = this.activity.getString(R.string.welcome_page_1_desc);
            break;
        case 1:
            title = this.activity.getString(R.string.welcome_page_2_title);
            description = this.activity.getString(R.string.welcome_page_2_desc);
            break;
        case 2:
            title = this.activity.getString(R.string.welcome_page_3_title);
            description = this.activity.getString(R.string.welcome_page_3_desc);
            break;
        case 3:
            title = this.activity.getString(R.string.welcome_page_4_title);
            description = this.activity.getString(R.string.welcome_page_4_desc);
            break;
        default:
            String tag = WelcomeActivity.TAG;
            // Any other position, such as 4, returns null and nothing is cached.
            return null;
        }

        fragment = WelcomePageFragment.newInstance(title, description);
        // The fragment is stored only after a successful build, so null is never cached.
        this.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final int getCount() {
        // Must match the four cases in getItem. The auto-advance runnable stops once it reaches
        // getCount() - 1.
        return 4;
    }
}
