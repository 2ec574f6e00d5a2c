/*
 * Shows search results as three swipeable pages, photos (0), people (1) and groups (2), with a tab
 * bar whose text colour and weight mark the current page. Like the explore grid, it keeps one
 * inflated view across view re-creations and wires tab clicks, the layout listener and colours
 * only once. Every view creation reapplies the nav bar visibility and current tab, so state set
 * while the view is gone still shows. A query is passed to each result strip that exists. Empty
 * state hides the tab bar, puts the people strip in main-feed mode and rebuilds the pages.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.metrics.FetchReason;
import com.yahoo.mobile.client.android.flickr.ui.SearchResultStripView;

public class SearchResultFragment extends FlickrBaseFragment implements ViewPager.OnPageChangeListener {
    ViewPager pager;
    View rootView;

    private View navBar;
    SearchResultStripView groupStrip;
    SearchResultStripView peopleStrip;
    SearchResultStripView photoStrip;
    private TextView photosTab;
    private TextView peopleTab;
    private TextView groupsTab;

    /**
     * Index of the selected tab, using the mapping in getTabView; applied to the pager and tab bar
     * in onViewCreated.
     */
    int currentTab;
    private int normalColor;
    private int selectedColor;
    private boolean pendingSetup;

    /**
     * Last submitted query; clearStrips sets it back to null.
     */
    String query = null;
    boolean emptyState = false;


    SearchResultListener stripListener = new SearchResultHandler(this);

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    int scrollOffset = 0;

    SearchScrollListener scrollListener = new SearchScrollHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            pager = (ViewPager) rootView.findViewById(R.id.search_result_pager);
            navBar = rootView.findViewById(R.id.search_result_nav_bar);
            photosTab = (TextView) rootView.findViewById(R.id.search_result_nav_bar_photos);
            peopleTab = (TextView) rootView.findViewById(R.id.search_result_nav_bar_people);
            groupsTab = (TextView) rootView.findViewById(R.id.search_result_nav_bar_groups);

            pager.setAdapter(new SearchResultPagerAdapter(this));
            // With three pages, a limit of 2 keeps every page alive, so strips off screen still
            // exist to receive search() calls.
            pager.setOffscreenPageLimit(2);
            pager.setOnPageChangeListener(this);
            pendingSetup = true;
        } else {
            // The reused view may still be attached to its previous container and must be detached
            // before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingSetup) {
            pendingSetup = false;

            photosTab.setOnClickListener(tabClickListener);
            groupsTab.setOnClickListener(tabClickListener);
            peopleTab.setOnClickListener(tabClickListener);

            if (rootView != null) {
                ViewTreeObserver vto = rootView.getViewTreeObserver();
                if (vto != null) {
                    vto.addOnGlobalLayoutListener(new NavBarLayoutListener(this));
                }
            }

            normalColor = getResources().getColor(R.color.white);
            selectedColor = getResources().getColor(R.color.navigation_indicator_selected);
        }
        // Runs on every view creation, reapplying state that was set while no view existed.
        navBar.setVisibility(emptyState ? View.GONE : View.VISIBLE);
        pager.setCurrentItem(currentTab);
        selectTab(currentTab);
    }

    public final void search(String query) {
        if (query != null) {
            // Fetches made while in empty state are tagged separately from normal result fetches.
            FetchReason reason = emptyState ? FetchReason.EMPTY_STATE : FetchReason.MAIN_FEED;
            this.query = query;
            // A strip that does not exist yet is skipped and does not receive this query.
            if (photoStrip != null) {
                photoStrip.search(query, false, true, reason);
            }
            if (peopleStrip != null) {
                peopleStrip.search(query, false, true, reason);
            }
            if (groupStrip != null) {
                groupStrip.search(query, false, true, reason);
            }
        }
    }

    /*
     * Tab related functions
     */
    private void resetTab(int index) {
        TextView tab = getTabView(index);
        if (tab != null) {
            tab.setTextColor(normalColor);
            tab.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Reads currentTab, so selectTab must store the index before calling it.
     */
    private void highlightTab() {
        TextView tab = getTabView(currentTab);
        if (tab != null) {
            tab.setTypeface(null, Typeface.BOLD);
            tab.setTextColor(selectedColor);
        }
    }

    /**
     * Restores the other two tabs to normal and bolds the chosen one; for example, 1 resets 0 and
     * 2 and highlights people. An index outside 0 to 2 is stored but changes no styling.
     */
    final void selectTab(int tabIndex) {
        currentTab = tabIndex;
        switch (tabIndex) {
            case 1:
                resetTab(0);
                resetTab(2);
                highlightTab();
                break;
            case 0:
                resetTab(2);
                resetTab(1);
                highlightTab();
                break;
            case 2:
                resetTab(0);
                resetTab(1);
                highlightTab();
                break;
        }
    }

    /**
     * Returns null for any index outside 0 to 2, which resetTab and highlightTab ignore.
     */
    final TextView getTabView(int index) {
        TextView tab;
        switch (index) {
            case 1:
                tab = peopleTab;
                break;
            case 0:
                tab = photosTab;
                break;
            case 2:
                tab = groupsTab;
                break;
            default:
                tab = null;
        }
        return tab;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int index) {
        // Keeps the tab bar in step when the user swipes between pages.
        selectTab(index);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }


    /*
     * Moves the pager back to the first tab and clears all strips
     */
    public final void reset() {
        // Without a pager (no view yet), neither the page nor the strips or query are reset.
        if (pager != null) {
            pager.setCurrentItem(0);
            clearStrips();
        }
    }

    /*
     * Clears all result strips and the current query
     */
    public final void clearStrips() {
        if (groupStrip != null) {
            groupStrip.clear();
        }
        if (photoStrip != null) {
            photoStrip.clear();
        }
        if (peopleStrip != null) {
            peopleStrip.clear();
        }
        query = null;
    }

    /*
     * Save state related functions
     */
    public final int getCurrentTab() {
        // Reports the pager's page rather than currentTab, and 0 before the view exists.
        return pager != null ? pager.getCurrentItem() : 0;
    }

    public final void setCurrentTab(int tab) {
        // Empty state forces the first tab; without a pager only currentTab changes, and
        // onViewCreated applies it later.
        if (emptyState) {
            tab = 0;
        }
        currentTab = tab;
        if (pager != null) {
            pager.setCurrentItem(tab);
        }
    }

    /*
     * Switches the empty state on or off and rebuilds the pager's pages
     */
    public final void setEmptyState(boolean state) {
        emptyState = state;
        if (peopleStrip != null) {
            peopleStrip.setMainFeedMode(state);
        }
        if (navBar != null) {
            navBar.setVisibility(emptyState ? View.GONE : View.VISIBLE);
        }

        // Pages are rebuilt only once the pager has an adapter: old page views are removed, the
        // strip references are dropped and a fresh adapter is installed.
        if (pager != null && pager.getAdapter() != null) {
            pager.removeAllViews();
            this.peopleStrip = null;
            this.photoStrip = null;
            this.groupStrip = null;

            pager.setAdapter(new SearchResultPagerAdapter(this));
        }
        
        // Switch to the groups tab
        if (emptyState) {
            setCurrentTab(2);
            selectTab(2);
        }
    }
}
