/*
 * Hosts the search box and swaps one child container between the explore grid and the tabbed
 * search results, tracking which one is shown, the last results tab and a groups-only mode. All
 * swaps go through showSearchContent, which replaces the container's fragment under a fixed tag.
 * The content is not placed when the view is created but the first time the fragment becomes
 * visible to the user after each attach. Query submission, search toggling and closing then switch
 * the content and feed queries to the results fragment. The shown content, tab and mode are
 * written to the instance state and win over the creation arguments on restore.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.SearchListener;
import com.yahoo.mobile.client.android.flickr.ui.SearchView;

public class SearchFragment extends FlickrBaseFragment implements SearchListener {
    /**
     * Read only when there is no saved state; after recreation the STATE_GROUPS_ONLY value is used
     * instead, so a mode changed at runtime survives.
     */
    private static final String EXTRA_GROUPS_ONLY = "EXTRA_GROUPS_ONLY";

    private static final String LAST_SEARCH_TAB = "LAST_SEARCH_TAB";
    private static final String IS_SEARCH_SHOWN = "IS_SEARCH_SHOWN";
    private static final String STATE_GROUPS_ONLY = "STATE_GROUPS_ONLY";

    private static final String RESULT_FRAGMENT_TAG = "RESULT_FRAGMENT_TAG";
    private static final String EXPLORE_FRAGMENT_TAG = "EXPLORE_FRAGMENT_TAG";

    private SearchResultFragment resultFragment;
    private AdjustifiedExploreFragment exploreFragment;
    private SearchView searchView;

    private FlickrDotsView loadingDots;

    /**
     * True until the first time the fragment is visible after an attach; that moment runs
     * startSearch once.
     */
    private boolean pendingInitialLoad = true;

    /**
     * Tab to apply the next time results are shown; -1 means it has already been applied.
     */
    private int lastSearchTab = 0;
    private boolean searchShown = false;
    private boolean groupsOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            lastSearchTab = savedInstanceState.getInt(LAST_SEARCH_TAB);
            searchShown = savedInstanceState.getBoolean(IS_SEARCH_SHOWN);
            groupsOnly = savedInstanceState.getBoolean(STATE_GROUPS_ONLY);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                groupsOnly = args.getBoolean(EXTRA_GROUPS_ONLY, false);
            }
        }
    }

    public static SearchFragment newInstance(boolean groupsOnly) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_GROUPS_ONLY, groupsOnly);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        loadingDots = (FlickrDotsView) rootView.findViewById(R.id.loading_dots);

        searchView = (SearchView) rootView.findViewById(R.id.fragment_search_view);
        if (searchView != null) {
            searchView.setSearchListener(this);
            // The hint depends on groups-only mode: groups wording when it is on, general wording
            // otherwise.
            searchView.setHint(getString(groupsOnly ? R.string.search_box_hint_groups : R.string.search_box_hint));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (groupsOnly) {
            // Besides setting the hint, this puts an existing results fragment into empty state
            // and clears the box text.
            updateHint(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        pendingInitialLoad = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With no results fragment yet, no tab is written and getInt yields 0 on restore.
        if (resultFragment != null) {
            outState.putInt(LAST_SEARCH_TAB, resultFragment.getCurrentTab());
        }
        outState.putBoolean(IS_SEARCH_SHOWN, searchShown);
        outState.putBoolean(STATE_GROUPS_ONLY,groupsOnly);
        super.onSaveInstanceState(outState);
    }

    /**
     * Swaps the container to results (true) or explore (false). Showing results applies any
     * pending tab once, so a restored tab of 1 goes to setCurrentTab(1) and lastSearchTab becomes
     * -1, leaving later shows on whatever tab the user picked. Showing explore also resets the
     * results fragment to its first tab with its strips and query cleared.
     */
    private void showSearchContent(boolean showSearch) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        if (showSearch) {
            searchShown = true;
            transaction.replace(R.id.fragment_search_result_container, getResultFragment(), RESULT_FRAGMENT_TAG);
            transaction.commit();

            if (lastSearchTab != -1) {
                getResultFragment().setCurrentTab(lastSearchTab);
                lastSearchTab = -1;
            }
        } else {
            searchShown = false;

            if (exploreFragment == null) {
                // Looking up by tag reuses the child fragment the manager restored after
                // recreation instead of adding a second instance.
                exploreFragment = (AdjustifiedExploreFragment) getChildFragmentManager().findFragmentByTag(EXPLORE_FRAGMENT_TAG);
                if (exploreFragment == null) {
                    exploreFragment = new AdjustifiedExploreFragment();
                }

                exploreFragment.setDotsView(loadingDots);
            }
            transaction.replace(R.id.fragment_search_result_container, exploreFragment, EXPLORE_FRAGMENT_TAG);
            transaction.commit();

            getResultFragment().reset();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the first visible call after an attach starts content; becoming hidden just hides
        // the keyboard.
        if (pendingInitialLoad && isVisibleToUser) {
            pendingInitialLoad = false;
            startSearch();
        } else if (!isVisibleToUser) {
            SearchView.hideKeyboard(getActivity());
        }
    }

    private void startSearch() {
        setDotsView(loadingDots);
        setLoadingDotsVisible(false);

        // in groups-only mode, always start with the groups tab
        if (groupsOnly) {
            SearchResultFragment fragment = getResultFragment();
            // Setting the tab and empty state before the transaction means the results fragment is
            // configured before its view is created.
            fragment.setCurrentTab(2);
            fragment.setEmptyState(true);
            showSearchContent(true);
        } else {
            showSearchContent(searchShown);
        }
    }

    /**
     * Looks up the restored child by tag or creates one; the dots view is handed over only when
     * the reference is first filled.
     */
    private SearchResultFragment getResultFragment() {
        if (resultFragment == null) {
            resultFragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag(RESULT_FRAGMENT_TAG);
            if (resultFragment == null) {
                resultFragment = new SearchResultFragment();
            }

            resultFragment.setDotsView(loadingDots);
        }
        return resultFragment;
    }

    @Override
    public final void onQuerySubmitted(String query) {
        // In case the result fragment has not been set up yet, call start
        if (resultFragment == null) {
            startSearch();
        }

        showSearchContent(true);
        getResultFragment().search(query);
    }

    @Override
    public final void onSearchToggled(boolean isClosing) {
        // In groups-only mode, opening the search keeps the mode and only clears old strips;
        // closing turns the mode off, which already shows explore before the line below replaces
        // it again.
        if (groupsOnly) {
            setGroupsOnly(!isClosing);
            if (!isClosing) {
                getResultFragment().clearStrips();
                return;
            }
        }
        showSearchContent(false);
    }

    @Override
    public final void onClose() {
        // Only switch if search results are not already displayed
        if (!searchShown) {
            showSearchContent(true);
        }
    }

    public final boolean isExploreShown() {
        return !searchShown;
    }

    /**
     * On an actual change it clears the text and strips, shows results when entering groups-only
     * or explore when leaving, and updates the hint; calling with the current value changes
     * nothing but the field.
     */
    public final void setGroupsOnly(boolean groupsOnly) {
        if (groupsOnly != this.groupsOnly) {
            if (searchView != null) {
                searchView.clearText();
            }
            if (resultFragment != null) {
                resultFragment.clearStrips();
            }
            showSearchContent(groupsOnly);
            updateHint(groupsOnly);
        }
        this.groupsOnly = groupsOnly;
    }

    private void updateHint(boolean groupsOnly) {
        // Empty state on the results fragment follows the groups-only flag: on hides its tab bar
        // and pins it to groups, off restores the tabs.
        if (resultFragment != null) {
            resultFragment.setEmptyState(groupsOnly);
        }

        if (searchView != null) {
            searchView.setHint(getString(groupsOnly ? R.string.search_box_hint_groups : R.string.search_box_hint));
            searchView.clearText();
        }
    }
}
