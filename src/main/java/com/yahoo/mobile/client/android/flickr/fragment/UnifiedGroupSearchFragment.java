/*
 * Shows group search results in two sections, all inside a sliding drawer that sits under a
 * pull-to-refresh container. A header lists the signed-in user's own matching groups, and below it
 * a grid lists every matching group. createDataSource opens two streams from the same request and
 * cache: one built with no user id (dataSource, observed by the fragment itself) and one built
 * with the account's user id (groupResults, observed by resultsListener). performSearch resets the
 * visible sections, gets those streams, then rebinds the existing adapters or creates new ones.
 * updateMyGroupSection and updateEmptyState2 recompute visibility and grid padding from stream
 * sizes, and ask the drawer to relayout whenever a visibility they track actually changes.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.GroupSearchAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.search.BaseSearchFragment;
import com.yahoo.mobile.client.android.flickr.ui.ActivityTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.GestureTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.OverScrollListener;
import com.yahoo.mobile.client.android.flickr.ui.OverScrollableGridView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

import org.json.JSONObject;

/**
 * Acts as the drawer's GestureTouchListener, replaying its touches on the grid, and as the grid's
 * OverScrollListener, opening the drawer on an upward overscroll.
 */
public class UnifiedGroupSearchFragment extends BaseSearchFragment implements
        GestureTouchListener, OverScrollListener {

    // Member variables ------------------------------------------------------------------
    // view
    private OverScrollableGridView groupGrid;
    private GridView myGroupList;
    private TextView myGroupCount;
    private View myGroupHolder;
    private View myGroupHeader;
    private TextView allGroupsTitle;
    private FlickrSlidingDrawer drawer;

    // adapter
    GroupSearchResultAdapter myGroupAdapter;

    // data source
    DiskCacheBackend groupResults;

    /**
     * A separate listener object for groupResults, so it can be added and removed without touching
     * the fragment's own registration on dataSource. It is registered in createDataSource and
     * onResume, and reverted in onPause and before groupResults is replaced.
     */
    private EditorCallback resultsListener = new UnifiedGroupSearchListener(this);

    // config
    int columnCount;
    /**
     * Used as the grid's top padding when the own-groups header is hidden, in place of the
     * header's space.
     */
    private int headerPaddingBottom;
    private int generalPadding;

    // Lifecycle specific methods --------------------------------------------------------
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework attaches the returned root
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_unified_group_search_layout,
                container, false);
        myGroupHeader = rootView.findViewById(R.id.fragment_unified_search_my_group_header);

        drawer = (FlickrSlidingDrawer) rootView.findViewById(R.id.fragment_unified_group_search_drawer);
        refreshContainer = (PullToRefreshContainer) rootView.findViewById(R.id.fragment_unified_group_search_pull_to_refresh_container);
        emptyView = rootView.findViewById(R.id.fragment_base_search_empty_page);
        emptyView.setVisibility(View.GONE);

        // The drawer sends its touches here; onTouchEvent replays them on groupGrid, and
        // pull-to-refresh tracks scrolling through the drawer rather than the grid.
        drawer.setGestureTouchListener(this);
        drawer.setOffset(0);
        refreshContainer.setScrollTarget(drawer);

        setDotsView((FlickrDotsView) rootView.findViewById(R.id.fragment_unified_group_search_loading_dots));

        headerPaddingBottom = getResources().getDimensionPixelSize(R.dimen.search_result_headers_padding_bottom);
        generalPadding = getResources().getDimensionPixelSize(R.dimen.general_padding);

        groupGrid = (OverScrollableGridView) rootView.findViewById(R.id.gridview);
        groupGrid.setClipToPadding(false);
        groupGrid.setOnItemClickListener(new GroupSearchItemClickListener(this));
        groupGrid.setOnTouchListener(new ActivityTouchListener(getActivity()));
        groupGrid.setOverScrollListener(this);

        myGroupHolder = myGroupHeader.findViewById(R.id.fragment_unified_search_my_group_holder);
        myGroupList = (GridView) myGroupHeader.findViewById(R.id.fragment_unified_search_my_group_list);
        myGroupCount = (TextView) myGroupHeader.findViewById(R.id.fragment_unified_search_my_group_count);
        allGroupsTitle = (TextView) myGroupHeader.findViewById(R.id.fragment_unified_search_all_groups_title);

        myGroupList.setOnItemClickListener(new GroupSearchAdapterClickListener(this));
        myGroupHolder.setOnClickListener(new GroupSearchMoreClickListener(this));

        // One resource value sets the column count of both grids. It is also the threshold above
        // which the own-groups "view all" count label appears.
        columnCount = getResources().getInteger(R.integer.group_search_column_count);

        groupGrid.setNumColumns(columnCount);
        myGroupList.setNumColumns(columnCount);

        // Spacing between columns only matters with two or more columns, so a single-column layout
        // keeps the default.
        if (columnCount > 1) {
            groupGrid.setHorizontalSpacing(generalPadding);
            myGroupList.setHorizontalSpacing(generalPadding);
        }

        return rootView;
    }

    // Private methods -------------------------------------------------------------------
    final void updateMyGroupSection() {
        // Null until onCreateView has run, so calls before the view exists do nothing.
        if (myGroupHolder != null) {

            // Recorded before any change so the later comparisons can tell whether the header
            // actually switched between shown and hidden.
            int groupsVisibility = myGroupHolder.getVisibility();

            if (!isGroupsEmpty()) {
                myGroupHolder.setVisibility(View.VISIBLE);

                int size = groupResults.size();
                // If every own group fits in one row, the count label is hidden. For example, with
                // columnCount 3 and size 5, the label shows the string for 5 groups.
                if (size <= columnCount) {
                    myGroupCount.setVisibility(View.GONE);
                } else {
                    String countString = getString(R.string.search_view_all_x_groups, size);
                    myGroupCount.setText(countString);
                    myGroupCount.setVisibility(View.VISIBLE);
                }

                // The header sits directly above the grid, so the grid needs no top padding here.
                groupGrid.setPadding(groupGrid.getPaddingLeft(),
                        0,
                        groupGrid.getPaddingRight(),
                        generalPadding);
                // The all-groups title is turned on only when the header has just gone from hidden
                // to visible.
                if (groupsVisibility != myGroupHolder.getVisibility()) {
                    allGroupsTitle.setVisibility(View.VISIBLE);
                }
            } else {
                myGroupHolder.setVisibility(View.GONE);
                // With no own groups the header is gone, so headerPaddingBottom supplies the gap
                // above the grid instead.
                int bottomPadding = headerPaddingBottom;
                groupGrid.setPadding(groupGrid.getPaddingLeft(),
                        bottomPadding,
                        groupGrid.getPaddingRight(),
                        generalPadding);
            }

            // The drawer is relaid out only on a real visibility change of the header, not on
            // every call.
            if (drawer != null && groupsVisibility != myGroupHolder.getVisibility()) {
                drawer.updateLayout();
            }
        }
    }

    private void updateEmptyState2() {
        if (emptyView != null) {
            // Saved so the drawer is relaid out only when the title's visibility really changes.
            int allGroupsVisibility = allGroupsTitle.getVisibility();

            // A null dataSource counts as not empty, so the empty page stays hidden before any
            // stream exists.
            boolean isSearchEmpty = dataSource != null && dataSource.size() <= 0;
            boolean isGroupsEmpty = isGroupsEmpty();

            // show the empty page only when both searches are empty
            emptyView.setVisibility(isSearchEmpty && isGroupsEmpty ? View.VISIBLE : View.GONE);
            // The title shows only when both streams have results. For example, a search with
            // results but zero own groups hides the title.
            allGroupsTitle.setVisibility(isSearchEmpty || isGroupsEmpty ? View.GONE : View.VISIBLE);

            // both visible, 0
            // both invisible, 8
            // visibility changed from visible to invisible, 0 to 8
            // visibility changed from invisible to visible, 8 to 0
            if (drawer != null && allGroupsVisibility != allGroupsTitle.getVisibility()) {
                drawer.updateLayout();
            }
        }
    }

    private boolean isGroupsEmpty() {
        // False when groupResults is null, so only a stream that reports zero items counts as
        // empty.
        return groupResults != null && groupResults.size() == 0;
    }

    // protected methods -----------------------------------------------------------------
    @Override
    protected final void refreshData() {
        // clear data sources
        super.refreshData();
        // The base refresh clears dataSource; the own-groups stream is closed here as well so both
        // reload together.
        if (groupResults != null) {
            groupResults.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers the own-groups listener that onPause reverted.
        if (groupResults != null) groupResults.tryEdit(resultsListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so resultsListener is attached only while the fragment is resumed.
        if (groupResults != null) groupResults.tryRevert(resultsListener);
    }

    @Override
    protected final void performSearch(String searchString, boolean refresh, boolean logEvent, TelemetryScreen screen) {
        // hide the empty page
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (allGroupsTitle != null) {
            allGroupsTitle.setVisibility(View.GONE);
        }

        // The account is loaded lazily and only while attached to an activity; createDataSource
        // returns null without it.
        if (account == null) {
            if (getActivity() != null) {
                account = FlickrConfig.getLoaderForUser(getActivity());
            }
        }
        // Besides returning the all-groups stream, this call also replaces groupResults as a side
        // effect.
        dataSource = createDataSource(account, searchString);
        if (dataSource == null) {
            return;
        }

        // A refresh closes both the all-groups and the own-groups stream.
        if (refresh) {
            // clear data sources when refreshing
            dataSource.close();
            groupResults.close();
        }

        // A closed stream means the empty state can be decided from both sizes. Otherwise only the
        // own-groups size decides the title.
        if (dataSource.isClosed()) {
            updateEmptyState2();
        } else {
            // show or hide group section
            allGroupsTitle.setVisibility(isGroupsEmpty() ? View.GONE : View.VISIBLE);
        }

        updateMyGroupSection();
        // notify data set changed
        if (drawer != null) {
            drawer.updateLayout();
        }

        // When both adapters already exist they are pointed at the new streams; otherwise
        // createAdapter builds both grids' adapters.
        if (adapter != null && myGroupAdapter != null) {
            // already have adapter, update data source
            adapter.setDataSource(dataSource);
            myGroupAdapter.setDataSource(groupResults);
        } else {
            // create adapter and set it
            createAdapter();
        }

        if (logEvent) {
            // The cache-side GROUP ordinal is mapped to the analytics search type before logging.
            AnalyticsTracker.logSearch(screen, com.yahoo.mobile.client.android.flickr.analytics.SearchType.fromIndex(SearchType.GROUP.ordinal()), searchString);
        }
    }

    @NonNull
    @Override
    public final FetcherListAdapter createAdapter() {
        // Relies on createDataSource having set groupResults and dataSource first, and on
        // onCreateView having created both grids.
        myGroupAdapter = new GroupSearchResultAdapter(this, groupResults);
        myGroupList.setAdapter(myGroupAdapter);

        adapter = new GroupSearchAdapter(dataSource);
        groupGrid.setAdapter(adapter);
        // The same adapter also serves as the grid's scroll listener.
        groupGrid.setOnScrollListener(adapter);
        return adapter;
    }

    @Nullable
    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub account,
                                                   String searchString) {
        if (account == null) {
            return null;
        }

        // all groups
        if (dataSource != null) {
            // The fragment is detached from the old stream before the field is replaced, so only
            // the current stream reports commits to it.
            dataSource.tryRevert(this);
        }
        if (groupResults != null) {
            groupResults.tryRevert(resultsListener);
        }

        // A null user id asks for all groups. The second request passes the account's user id for
        // the user's own groups; both share groupSearchRequest and groupCache and differ only in
        // the params string.
        JSONObject params = FlickrSearchRequest.buildUserParams(null, searchString);
        dataSource = AdapterFactory.getInstance().getStream(params.toString(),
                account.groupSearchRequest,
                account.groupCache);
        dataSource.tryEdit(this);

        JSONObject params2 = FlickrSearchRequest.buildUserParams(account.getUserId(), searchString);
        groupResults = AdapterFactory.getInstance().getStream(params2.toString(),
                account.groupSearchRequest,
                account.groupCache);
        groupResults.tryEdit(resultsListener);
        return dataSource;
    }

    // Public methods --------------------------------------------------------------------
    @Override
    public final void release() {
        super.release();

        // release grid list adapters
        if (groupGrid != null) {
            // Both grids drop their adapters, and the main grid also drops its scroll listener.
            groupGrid.setAdapter(null);
            groupGrid.setOnScrollListener(null);
        }
        if (myGroupList != null) {
            myGroupList.setAdapter(null);
        }
    }

    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container) {
        return null; // no need to use BaseSearchFragment to load the result view
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean isPrefetch) {
        // Commits that arrive after the fragment has detached are ignored.
        if (getActivity() != null) {
            // The loading dots stay visible during a prefetch commit and hide on a final one,
            // which also recomputes the empty state.
            setLoadingVisible(isPrefetch);

            if (!isPrefetch) {
                updateEmptyState2();
            }
        }
    }

    /**
     * Gets the {@link SearchType}.
     *
     * @return The search type.
     */
    @NonNull
    @Override
    public final SearchType getSearchType() {
        return SearchType.GROUP;
    }

    @NonNull
    @Override
    public final com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource() {
        return com.yahoo.mobile.client.android.flickr.analytics.SearchType.GROUPS;
    }

    @Override
    public final boolean isTouching() {
        // Reports true when the grid has no children or its first row is fully at the top (first
        // position 0 and top >= 0), or when the empty page is showing.
        if (groupGrid != null) {
            if (groupGrid.getChildCount() == 0 ||
                    (groupGrid.getFirstVisiblePosition() == 0 &&
                            groupGrid.getChildAt(0).getTop() >= 0)) {
                return true;
            }
        }

        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onOverScroll(int distanceY, boolean clampedY) {
        if (drawer != null) {
            // A negative distanceY that was not clamped means the user pulled past the top of the
            // grid, which opens the drawer.
            if (!clampedY && distanceY < 0 /* overscroll to top */) {
                drawer.open();
            }
        }
    }
    
    /*
     * GestureTouchListener
     */
    
    @Override
    public final void onTouchEvent(MotionEvent event) {
        if (groupGrid != null) {
            // Events forwarded by the drawer are replayed on the grid so the grid scrolls with the
            // gesture.
            groupGrid.dispatchTouchEvent(event);
        }
    }
}
