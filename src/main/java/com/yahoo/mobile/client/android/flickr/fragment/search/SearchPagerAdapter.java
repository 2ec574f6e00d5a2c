/*
 * Backs the search results pager with one page per tab: photos at 0, people at 1 and groups at 2.
 * Each page is written back into the owning result fragment's fields, so that fragment can reload
 * or release the pages later. In groups-only mode every position yields a group page. New pages
 * start loading the owner's current query at once. Pages restored by the fragment manager are
 * picked up in instantiateItem instead, which fills a field only while it is still empty.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.UnifiedGroupSearchFragment;
import com.yahoo.mobile.client.android.flickr.fragment.UnifiedPeopleSearchFragment;
import com.yahoo.mobile.client.android.flickr.fragment.UnifiedPhotoSearchFragment;

public final class SearchPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * The owner whose query, mode flag and page fields this adapter reads and writes; every method
     * dereferences it, so it must be set.
     */
    private SearchResultFragment resultFragment;
    /**
     * Tab count chosen by the owner: 3 normally, 1 in groups-only mode.
     */
    private int pageCount = 0;

    public SearchPagerAdapter(SearchResultFragment resultFragment, FragmentManager fm, int pageCount) {
        super(fm);
        this.resultFragment = resultFragment;
        this.pageCount = pageCount;
    }

    @Override
    public final Fragment getItem(int pos)
    {
        // Groups-only mode has a single page, so position 0 is mapped to the group page.
        if (resultFragment.groupsOnly)
        {
            return createFragment(2);
        }
        return createFragment(pos);
    }

    @Override
    public final int getCount()
    {
        return pageCount;
    }

    private Fragment createFragment(int pos)
    {
        // Each case creates the page, stores it on the owner, then loads the owner's query with
        // shouldRefresh false and force true. A query that is still null is passed on unchanged.
        // Positions outside 0 to 2 give null.
        switch (pos)
        {
            case 0: // Photo
                UnifiedPhotoSearchFragment photoSearch = new UnifiedPhotoSearchFragment();
                resultFragment.photoSearch = photoSearch;
                resultFragment.photoSearch.load(resultFragment.query, false, true, TelemetryScreen.MAIN_FEED);
                return photoSearch;
            case 1: // People
                UnifiedPeopleSearchFragment peopleSearch = new UnifiedPeopleSearchFragment();
                resultFragment.peopleSearch = peopleSearch;
                resultFragment.peopleSearch.load(resultFragment.query, false, true, TelemetryScreen.MAIN_FEED);
                return peopleSearch;
            case 2: // Group
                UnifiedGroupSearchFragment groupSearch = new UnifiedGroupSearchFragment();
                resultFragment.groupSearch = groupSearch;
                resultFragment.groupSearch.load(resultFragment.query, false, true, TelemetryScreen.MAIN_FEED);
                return groupSearch;
            default:
                return null;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // Titles come from the owner's resources, so the owner must be attached when the tab bar
        // asks for them; any position above 2 throws.
        switch (position)
        {
            case 0: // Photo
                return resultFragment.getResources().getString(R.string.search_result_photo_title);
            case 1: // People
                return resultFragment.getResources().getString(R.string.search_result_people_title);
            case 2: // Group
                return resultFragment.getResources().getString(R.string.search_result_group_title);
            default:
                throw new IllegalArgumentException("Unexpected position: " + position);

        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        // The state pager adapter can return a page restored from saved state without calling
        // getItem; in that case createFragment never set the owner's field.
        Fragment result = (Fragment) super.instantiateItem(container, position);

        if (resultFragment.groupsOnly)
        {
            // A field already set by createFragment is kept. Only a missing one is filled from the
            // fragment the pager returned, for example after recreation.
            if (resultFragment.groupSearch == null)
            {
                resultFragment.groupSearch = (UnifiedGroupSearchFragment) result;
            }
        }
        else
        {
            switch (position)
            {
                // The cast relies on the page class that getItem builds for each position, so a
                // page at position 1 is taken as the people page.
                case 0:
                    if (resultFragment.photoSearch == null)
                    {
                        resultFragment.photoSearch = (UnifiedPhotoSearchFragment) result;
                    }
                    break;
                case 1:
                    if (resultFragment.peopleSearch == null)
                    {
                        resultFragment.peopleSearch = (UnifiedPeopleSearchFragment) result;
                    }
                    break;
                case 2:
                    if (resultFragment.groupSearch == null)
                    {
                        resultFragment.groupSearch = (UnifiedGroupSearchFragment) result;
                    }
                    break;
            }
        }

        return result;
    }
}
