/*
 * Shows one strip of search or main-feed results inside a FrameLayout, using a justified photo
 * view, a grid or a list depending on the search type. search and setMainFeedMode choose
 * currentSource, which is either a search source built by createSource or the shared
 * MainFeedSource. fetchResults then asks that source for its next page, or posts a PostRunnable
 * when the page is cached. updateAdapter wraps the source in an adapter for the active view and
 * updates the empty page. Scrolling the grid or list reaches onScroll, which requests more pages
 * near the end of the loaded items, and a width change rebuilds the grid so its column width
 * matches.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.support.v4.app.B;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.ResultAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.source.DataSource;
import com.yahoo.mobile.client.android.flickr.adapter.source.DataSourceListener;
import com.yahoo.mobile.client.android.flickr.adapter.source.GroupSearchSource;
import com.yahoo.mobile.client.android.flickr.adapter.source.MainFeedSource;
import com.yahoo.mobile.client.android.flickr.adapter.source.PeopleSearchSource;
import com.yahoo.mobile.client.android.flickr.adapter.source.PhotoSearchSource;
import com.yahoo.mobile.client.android.flickr.application.ApplicationHolder;
import com.yahoo.mobile.client.android.flickr.data.AppServices;
import com.yahoo.mobile.client.android.flickr.data.SearchType;
import com.yahoo.mobile.client.android.flickr.fragment.PageListener;
import com.yahoo.mobile.client.android.flickr.fragment.SearchResultListener;
import com.yahoo.mobile.client.android.flickr.tracking.FetchReason;
import com.yahoo.mobile.client.android.flickr.tracking.SearchTypeMapper;
import com.yahoo.mobile.client.android.flickr.tracking.Tracker;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

public class SearchResultStripView extends FrameLayout implements OnScrollListener {
    /**
     * Source behind the displayed results: mainFeedSource, searchSource, or null before any source
     * is chosen.
     */
    DataSource currentSource;
    private MainFeedSource mainFeedSource;
    private DataSource searchSource;
    SearchType searchType = SearchType.PHOTO;
    /**
     * When set, clear reloads the feed, createSource may pick the feed source, and a group grid
     * passes its scroll events to the adapter.
     */
    private boolean mainFeed;
    SearchResultListener listener;
    private String query;
    private FrameLayout container;
    private FlickrPhotoJustifiedView justifiedView;
    /**
     * Only assigned here, so photo, tag and location searches go to the justified view.
     */
    private boolean justifiedEnabled = true;
    /**
     * Last measured width in pixels; it is 0 until the first onSizeChanged, and computeColumnWidth
     * divides it.
     */
    private int width = 0;
    BaseAdapter adapter;
    private GridView gridView;
    private ListView listView;
    private View emptyView;
    private int columnWidth;
    PageListener pageListener;

    public SearchResultStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultStripView(Context context) {
        super(context);
        initViews();
    }

    public final void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and added by hand, so the container is the only direct
        // child. Result views are inserted at index 0 of the container, beneath the views from the
        // layout.
        container = (FrameLayout) inflater.inflate(R.layout.search_result_strip, this, false);
        addView(container);
        emptyView = container.findViewById(R.id.search_result_empty_page);
        // Stays hidden until updateEmptyView finds a search source with no items.
        emptyView.setVisibility(View.GONE);
    }

    public final void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    private void fetchResults(String query, boolean isFirstPage, boolean trackScreenView, FetchReason fetchReason) {
        emptyView.setVisibility(View.GONE);
        // The listener is replaced on every fetch so the source's callbacks reach this view.
        currentSource.setListener(new SearchCallback(this));
        // The page count doubles as the page index to check in the cache and to fetch.
        int curCount = currentSource.getPageCount();
        if (currentSource.isPageCached(curCount)) {
            // A cached page is handled on a later UI pass through PostRunnable instead of through
            // fetchPage.
            post(new PostRunnable(this));
        } else {
            currentSource.fetchPage(curCount, isFirstPage);
        }
        if (trackScreenView) {
            // The search type is passed to tracking by its ordinal.
            Tracker.trackSearch(fetchReason, SearchTypeMapper.fromOrdinal(searchType.ordinal()), query);
        }
    }

    final void updateAdapter() {
        // Without a source, a stored query builds one and starts a first-page fetch with no
        // tracking. Without a query, nothing happens.
        if (currentSource == null) {
            if (query != null) {
                createSource(query);
                fetchResults(query, true, false, FetchReason.MAIN_FEED);
            }
        } else {
            switch (searchType) {
            case PHOTO:
            case TAG:
            case LOCATION:
                if (justifiedEnabled) {
                    adapter = new PhotoAdapter(currentSource, FlickrFactory.getFlickr());
                    // The justified view is created once and reused; later calls only give it a
                    // new PhotoAdapter.
                    if (justifiedView == null) {
                        justifiedView = new FlickrPhotoJustifiedView(getContext());
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        container.addView(justifiedView, 0, params);
                        justifiedView.setCallback(new PhotoCallback(this));
                    }
                    justifiedView.setAdapter((PhotoAdapter) adapter);
                    break;
                }
                adapter = new ResultAdapter<>(searchType, currentSource, computeColumnWidth(), true);
                getGridView().setAdapter(adapter);
                break;
            case PEOPLE:
                adapter = new PeopleAdapter(this, ApplicationHolder.getAppServices(getContext()), currentSource, true, FetchReason.SEARCH);
                // The list is created once, with this view as its scroll listener so that paging
                // continues as the list scrolls.
                if (listView == null) {
                    listView = new ListView(getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    container.addView(listView, 0, params);
                    listView.setDivider(null);
                    listView.setOnItemClickListener(new ListItemClickListener(this));
                    listView.setOnScrollListener(this);
                }
                listView.setAdapter(adapter);
                break;
            case GROUP:
                adapter = new ResultAdapter<>(searchType, currentSource, computeColumnWidth(), true);
                getGridView().setAdapter(adapter);
                // In main feed mode the group grid sends scroll events to the adapter, which
                // replaces this view's onScroll paging for that grid.
                if (mainFeed && adapter instanceof OnScrollListener) {
                    getGridView().setOnScrollListener((OnScrollListener) adapter);
                }
                break;
            default:
                // Any other type returns before updateEmptyView.
                return;
            }
            updateEmptyView();
        }
    }

    /**
     * Whether this results strip view will show the main feed results.
     * 
     * @param mainFeedMode Set it to true to show the main feed results.
     */
    public final void setMainFeedMode(boolean mainFeedMode) {
        mainFeed = mainFeedMode;
        if (mainFeed) {
            if (mainFeedSource == null) {
                mainFeedSource = new MainFeedSource(ApplicationHolder.getAppServices(getContext()));
            }
            currentSource = mainFeedSource;
            // The feed source is created once and kept across mode switches. It is fetched with an
            // empty query and no tracking.
            fetchResults("", false, false, FetchReason.EMPTY_STATE);
        } else {
            // Leaving feed mode shows searchSource, which is null until a search, and clear then
            // runs without reloading the feed.
            currentSource = searchSource;
            clear();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // A width change only matters once a grid exists. The grid is dropped and updateAdapter
        // rebuilds it through getGridView with the new column width, while the justified and list
        // views are kept.
        if (w != oldw && gridView != null) {
            gridView.setAdapter(null);
            container.removeView(gridView);
            gridView = null;
            updateAdapter();
        }
    }

    final void updateEmptyView() {
        if (currentSource != null) {
            // The main feed never shows the empty page, even with no items; a search source shows
            // it only when it has zero items.
            if (currentSource == mainFeedSource || currentSource.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Search for the given keyword and display the search results.
     * 
     * @param query The keyword for searching.
     * @param trackScreenView If we should send the screen view tracking.
     * @param fetchReason Why are we fetching the search results.
     */
    public final void search(String query, boolean updateQueryHint, boolean trackScreenView, FetchReason fetchReason) {
        if (query != null) {
            this.query = query;
            // currentSource is reset to searchSource first. createSource therefore gives an
            // existing search source the new query, and builds a new one for searchType only when
            // none exists, so changing searchType alone does not replace an existing source.
            currentSource = searchSource;
            createSource(query);
            fetchResults(query, false, trackScreenView, fetchReason);
        }
    }

    private void createSource(String query) {
        if (currentSource == null) {
            AppServices appService = ApplicationHolder.getAppServices(getContext());
            // When in main feed mode and the B.b check on the query passes, the shared feed source
            // is used.
            if (mainFeed && B.b(query)) {
                if (mainFeedSource == null) {
                    mainFeedSource = new MainFeedSource(appService);
                }
                currentSource = mainFeedSource;
            } else {
                switch (searchType) {
                case PHOTO:
                    searchSource = new PhotoSearchSource(appService.photoSearch, query);
                    break;
                case TAG:
                    searchSource = new PhotoSearchSource(appService.tagSearch, query);
                    break;
                case LOCATION:
                    searchSource = new PhotoSearchSource(appService.locationSearch, query);
                    break;
                case PEOPLE:
                    searchSource = new PeopleSearchSource(appService, query);
                    break;
                case GROUP:
                    searchSource = new GroupSearchSource(appService, query);
                    break;
                // Any other type leaves searchSource unchanged, and that source becomes current.
                default:
                    break;
                }
                currentSource = searchSource;
            }
        } else {
            currentSource.setQuery(query);
        }
    }

    public final void clear() {
        // Detaches the adapters and the source listener so callbacks no longer reach this view.
        adapter = null;
        if (currentSource != null) {
            currentSource.setListener((DataSourceListener) null);
        }
        if (justifiedView != null) {
            justifiedView.setAdapter((JustifiedViewAdapter) null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (mainFeed) {
            // In main feed mode clear ends by showing and fetching the feed again.
            setMainFeedMode(true);
        }
    }

    public final void setListener(SearchResultListener l) {
        listener = l;
    }

    private boolean isLandscape() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A square display counts as portrait.
        return metrics.widthPixels > metrics.heightPixels;
    }

    private int getColumnCount() {
        // Portrait uses 3 columns for every type; landscape uses 4 for groups and 5 for the other
        // types.
        int count = isLandscape() ? 5 : 3;
        if (SearchType.GROUP == searchType) {
            count = isLandscape() ? 4 : 3;
        }
        return count;
    }

    private int computeColumnWidth() {
        // Integer division: a 1080px portrait width gives 360, and a 1920px landscape width gives
        // 384, or 480 for groups. A width of 0 before layout gives 0.
        columnWidth = width / getColumnCount();
        return columnWidth;
    }

    private GridView getGridView() {
        if (gridView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            gridView = (GridView) inflater.inflate(R.layout.search_result_grid, this, false);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.addView(gridView, 0, params);
            gridView.setOnItemClickListener(new GridItemClickListener(this));
            gridView.setOnTouchListener(new GridTouchListener());
            gridView.setOnScrollListener(this);
        }
        // Reset on every call so the count follows the current orientation and searchType.
        gridView.setNumColumns(getColumnCount());
        return gridView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastItem = firstVisibleItem + visibleItemCount;
        // Number of loaded items after the last visible one.
        int remainedItems = currentSource.getLoadedItemCount() - lastItem;
        // Example: with a page size of 20 and 60 loaded items, a fetch starts when lastItem is 50
        // or 40, or 60 at the end. The lastItem > 0 check keeps an empty view from fetching.
        if (remainedItems == currentSource.getPageSize() / 2 || remainedItems == currentSource.getPageSize() || (remainedItems == 0 && lastItem > 0)) {
            currentSource.fetchNextPage(false);
        }
    }
}
