/*
 * Shows search results as a view pager with a sliding tab bar holding the photo, people and group
 * pages, or only the group page in groups-only mode. The pager adapter stores each page it creates
 * in the package-visible page fields here. setQuery uses those fields to reload the pages that
 * exist, or, before any group page exists, builds the pager so the new pages load the stored
 * query. The selected tab survives state saves, and each existing page is released when the view
 * is destroyed.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.SlidingTabLayout;

public class SearchResultFragment extends FlickrBaseFragment implements ViewPager.OnPageChangeListener {
    // Constant
    public static final String EXTRA_GROUPS_ONLY = "EXTRA_GROUPS_ONLY";
    /**
     * Argument key used by newInstance for the mode flag; it is not the public key the parent
     * search screen stores under.
     */
    private static final String STATE_GROUPS_ONLY = "STATE_GROUPS_ONLY";

    // Data
    SearchPage photoSearch;
    /**
     * The page fields are package-visible so the pager adapter can fill them. Each stays null
     * until the adapter creates or restores the matching page.
     */
    SearchPage peopleSearch;
    SearchPage groupSearch;

    /**
     * Read from the arguments in onViewCreated. It chooses between one tab and three and whether
     * the tab bar is shown.
     */
    boolean groupsOnly;

    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    /**
     * The latest query passed to setQuery. It is cleared when the view is destroyed, after which
     * hasQuery reports false.
     */
    String query = null;
    /**
     * Selected tab index, restored from saved state and kept current by onPageSelected. After view
     * destruction it is -1, which stops setupPager from moving the pager.
     */
    private int lastTab;

    /**
     * The flag is unboxed when stored, so it must not be null.
     */
    public static SearchResultFragment newInstance(Boolean groupsOnly) {
        SearchResultFragment fragment = new SearchResultFragment();

        Bundle args = new Bundle();
        args.putBoolean(STATE_GROUPS_ONLY, groupsOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search_result, container, false);

        pager = (ViewPager) v.findViewById(R.id.search_result_pager);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.main_view_pager_margin));
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.search_result_navigation_bar);
        tabLayout.setTabViewIds(R.layout.sliding_tabs_tab_layout, R.id.sliding_tab_title);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to 0 when the key is missing. Without saved state the field keeps its current
        // value.
        if (savedInstanceState != null) {
            lastTab = savedInstanceState.getInt("LAST_SEARCH_TAB", 0);
        }

        Bundle b = getArguments();
        if (b != null) {
            groupsOnly = b.getBoolean(STATE_GROUPS_ONLY, false);
        }

        boolean groupsOnlyConfig = groupsOnly;
        if (groupsOnly != groupsOnlyConfig) {
            groupsOnly = groupsOnlyConfig;
        }

        if (tabLayout != null) {
            tabLayout.setVisibility(groupsOnly ? View.GONE : View.VISIBLE);
        }

        // The adapter is built before the saved tab is applied, since selecting a page needs an
        // adapter.
        setupPager();
        pager.setCurrentItem(lastTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (pager != null) {
            // The tab is saved only while the view exists.
            outState.putInt("LAST_SEARCH_TAB", pager.getCurrentItem());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Each existing page is released before the view goes away. The query and tab are then
        // reset, so a recreated view starts without either.
        if (photoSearch != null) {
            photoSearch.release();
        }
        if (groupSearch != null) {
            groupSearch.release();
        }
        if (peopleSearch != null) {
            peopleSearch.release();
        }
        query = null;
        lastTab = -1;

        super.onDestroyView();
    }

    public final void setQuery(String query) {
        // A null query is ignored and the previous one is kept.
        if (query == null) {
            return;
        }
        this.query = query;

        // With no group page yet, the pager is built and its pages load the stored query as they
        // are created. Once a group page exists, each existing page is reloaded in place with
        // refresh and force set. In both modes setupPager produces a group page, so its presence
        // marks a populated pager.
        if (groupSearch == null) {
            setupPager();
        } else {
            if (photoSearch != null) {
                photoSearch.load(query, true, true, TelemetryScreen.MAIN_FEED);
            }
            if (groupSearch != null) {
                groupSearch.load(query, true, true, TelemetryScreen.MAIN_FEED);
            }
            if (peopleSearch != null) {
                peopleSearch.load(query, true, true, TelemetryScreen.MAIN_FEED);
            }
        }
    }

    public final boolean hasQuery() {
        return query != null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        lastTab = pos;
    }

    private void setupPager() {
        if (pager != null) {

            // Groups-only mode gives 1 tab; the normal mode gives 3.
            int tabCount = groupsOnly ? 1 : 3;
            // Create an adapter with the fragments we show on the ViewPager
            SearchPagerAdapter adapter = new SearchPagerAdapter(this, getChildFragmentManager(), tabCount);

            pager.setAdapter(adapter);
            // A limit of 2 keeps all three pages alive beside the selected one, so a later
            // setQuery can reach each page through its field.
            pager.setOffscreenPageLimit(2);
            pager.setOnPageChangeListener(this);
            // Bind the tabs to the ViewPager
            tabLayout.setViewPager(pager);

            // Skipped after onDestroyView has reset the tab to -1.
            if (lastTab != -1) {
                pager.setCurrentItem(lastTab);
            }
        }
    }
}
