/*
 * Hosts search as a single container whose child is swapped: the explore feed, the recommended
 * groups list in groups-only mode, or the tabbed search results. The search box drives the swaps
 * through the listener callbacks. setUserVisibleHint does the first swap only once the screen is
 * visible, so no child is built while the screen sits offscreen. searchShown and the mode flag are
 * saved and restored so the same child comes back after recreation. restoreChildFragments re-links
 * the child fields to whatever the fragment manager brought back.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSearchView;
import com.yahoo.mobile.client.android.flickr.ui.SearchListener;

public class SearchFragment extends FlickrBaseFragment implements SearchListener
{
    private static final String TAG = "SearchFragment";

    private static final String RESULT_FRAGMENT_TAG = "RESULT_FRAGMENT_TAG";
    private static final String EXPLORE_FRAGMENT_TAG = "EXPLORE_FRAGMENT_TAG";
    private static final String RECOMMENDED_GROUPS_FRAGMENT_TAG = "RECOMMENDED_GROUPS_FRAGMENT_TAG";

    /**
     * True until the first visible-to-user call after an attach sets up the child. It is reset on
     * each attach, so a reattached screen builds its child again.
     */
    private boolean pendingInit = true;

    /**
     * Whether the results child should be shown. It decides which child setUserVisibleHint
     * restores and whether an explore view is logged.
     */
    private boolean searchShown = false;

    private FlickrSearchView searchView;

    private SearchResultFragment resultFragment;
    private ExploreFragment exploreFragment;
    private RecommendedGroupsFragment recommendedGroupsFragment;
    /**
     * Groups-only mode: read from the arguments on first creation and from saved state afterwards.
     * It makes the empty-query child recommended groups and selects the groups hint in the box.
     */
    private boolean groupsOnly = false;

    public static SearchFragment newInstance(boolean groupsOnly)
    {
        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        // The flag is stored under the result fragment's public key; the result fragment itself
        // gets the flag through its own newInstance.
        args.putBoolean(SearchResultFragment.EXTRA_GROUPS_ONLY, groupsOnly);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // The child fields start empty in a recreated instance, so they are re-linked from the
            // fragment manager after the flags are read back.
            searchShown = savedInstanceState.getBoolean("IS_SEARCH_SHOWN");
            groupsOnly = savedInstanceState.getBoolean(SearchResultFragment.EXTRA_GROUPS_ONLY);
            restoreChildFragments();
        }
        else
        {
            Bundle b = getArguments();
            if (b != null)
            {
                groupsOnly = b.getBoolean(SearchResultFragment.EXTRA_GROUPS_ONLY, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The null check lets the layout go without a search view; the fragment then gets no query
        // callbacks.
        searchView = (FlickrSearchView) view.findViewById(R.id.fragment_search_view);

        if (searchView != null)
        {
            searchView.addListener(this);
            searchView.setHint(getString(groupsOnly ? R.string.search_box_hint_groups : R.string.search_box_hint));
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Each attach schedules a fresh child setup for the next time the screen becomes visible.
        pendingInit = true;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Dropping the child references makes later show calls create or re-add children instead
        // of using fragments from the old attachment.
        exploreFragment = null;
        resultFragment = null;
        recommendedGroupsFragment = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // These keys match the ones onCreate reads back.
        outState.putBoolean("IS_SEARCH_SHOWN", searchShown);
        outState.putBoolean(SearchResultFragment.EXTRA_GROUPS_ONLY, groupsOnly);

        super.onSaveInstanceState(outState);
    }

    private void showSearchResults()
    {
        // A results child that is already added is reused, so a new query updates the same pager
        // instead of replacing it.
        if (!isResultShown())
        {
            FragmentManager fm = getChildFragmentManager();

            resultFragment = SearchResultFragment.newInstance(groupsOnly);
            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved; the swap is then lost if that state is restored.
            fm.beginTransaction().replace(R.id.fragment_search_explore_container, resultFragment, RESULT_FRAGMENT_TAG).commitAllowingStateLoss();
        }

        // The results replace the recommended groups in the container, so that reference is
        // dropped.
        recommendedGroupsFragment = null;
        if (searchView != null)
        {
            searchView.setHint(getString(groupsOnly ? R.string.search_box_hint_groups : R.string.search_box_hint));
        }
        searchShown = true;
    }

    private void showExplore()
    {
        // An explore child that is still added is kept. One that exists but is not added is reused
        // and put back into the container.
        if (exploreFragment == null || !exploreFragment.isAdded())
        {
            FragmentManager fm = getChildFragmentManager();

            if (exploreFragment == null)
            {
                exploreFragment = new ExploreFragment();
            }

            fm.beginTransaction().replace(R.id.fragment_search_explore_container, exploreFragment, EXPLORE_FRAGMENT_TAG).commitAllowingStateLoss();
        }

        recommendedGroupsFragment = null;
        // Clearing the results reference makes isResultShown false, so the next query builds a new
        // results child.
        resultFragment = null;
        if (searchView != null)
        {
            searchView.setHint(getString(R.string.search_box_hint));
            searchView.clearQuery();
        }
        searchShown = false;
    }

    private void showRecommendedGroups()
    {
        // When the current groups child is missing or not added, a new one is always created
        // rather than reused.
        if (recommendedGroupsFragment == null || !recommendedGroupsFragment.isAdded())
        {
            FragmentManager fm = getChildFragmentManager();

            recommendedGroupsFragment = new RecommendedGroupsFragment();
            fm.beginTransaction().replace(R.id.fragment_search_explore_container, recommendedGroupsFragment, RECOMMENDED_GROUPS_FRAGMENT_TAG).commitAllowingStateLoss();
            // The list is loaded with a fixed default keyword right after the commit, with
            // shouldRefresh and force both false.
            recommendedGroupsFragment.load("FLICKR_ANDROID_RECOMMENDED_GROUPS_DEFAULT_KEYWORD", false, false, TelemetryScreen.EMPTY_STATE);
        }

        resultFragment = null;
        if (searchView != null)
        {
            searchView.setHint(getString(R.string.search_box_hint_groups));
            searchView.clearQuery();
        }
        searchShown = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Analytics
        if (isVisibleToUser)
        {
            // An explore view is logged each time the screen becomes visible while results are not
            // shown and groups-only mode is off.
            if (!searchShown && !groupsOnly)
            {
                AnalyticsTracker.logViewExplore();
            }
        }

        // On the first visible call after an attach, the children are re-linked and then the child
        // matching the flags is shown. For example, searchShown false with groupsOnly true shows
        // recommended groups.
        if (pendingInit && isVisibleToUser)
        {
            pendingInit = false;
            restoreChildFragments();
            if (searchShown)
            {
                showSearchResults();
            }
            else
            {
                if (groupsOnly)
                {
                    showRecommendedGroups();
                }
                else
                {
                    showExplore();
                }
            }

            // The keyboard stays up only when results are showing. Whenever the screen is hidden,
            // the keyboard is hidden.
            if (!searchShown)
            {
                UiUtils.hideKeyboard(getActivity());
            }
        }
        else if (!isVisibleToUser)
        {
            UiUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public final void onQuerySelected(final String query)
    {
        // showSearchResults leaves resultFragment non-null, either by keeping the added child or
        // by building a new one, so setQuery always has a target.
        showSearchResults();

        resultFragment.setQuery(query);
    }

    @Override
    public final void onOpen()
    {
        // Groups-only mode returns to recommended groups with a cleared box; otherwise the screen
        // returns to explore.
        if (groupsOnly)
        {
            showRecommendedGroups();

            if (searchView != null)
            {
                searchView.setHint(getString(R.string.search_box_hint_groups));
                searchView.clearQuery();
            }
        }
        else
        {
            showExplore();
        }

        if (!searchShown)
        {
            UiUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public final void onClose()
    {
        // Switches to the results only if none are present; an existing results child keeps its
        // query.
        if (!isResultShown())
        {
            showSearchResults();
        }
    }

    private boolean isResultShown()
    {
        return (resultFragment != null && resultFragment.isAdded());
    }

    /**
     * Takes whatever child sits in the container and assigns it to the matching field. With an
     * empty container nothing changes, and the other fields keep their values.
     */
    private void restoreChildFragments()
    {
        FragmentManager fm = getChildFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.fragment_search_explore_container);
        if (currentFragment == null)
        {
            return;
        }

        if (currentFragment instanceof ExploreFragment)
        {
            exploreFragment = (ExploreFragment) currentFragment;
        }
        else if (currentFragment instanceof SearchResultFragment)
        {
            resultFragment = (SearchResultFragment) currentFragment;
        }
        else if (currentFragment instanceof RecommendedGroupsFragment)
        {
            recommendedGroupsFragment = (RecommendedGroupsFragment) currentFragment;
        }
    }
}
