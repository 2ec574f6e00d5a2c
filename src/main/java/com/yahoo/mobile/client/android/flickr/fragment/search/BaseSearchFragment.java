/*
 * Runs the shared search flow for result pages and leaves the view, adapter, data source and
 * search type to subclasses. A keyword arrives through load or through the arguments and saved
 * state. performSearch then swaps in a new data source, registers this fragment with it, and binds
 * or rebinds the adapter. The fragment hears back through onCommit, which drives the loading dots
 * and the empty page, and through onProgress, which refreshes the adapter. Each tryEdit on the
 * data source is matched by a tryRevert on pause, on destroy view, on a new search or on release.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Base class for all search result pages.
 */
public abstract class BaseSearchFragment extends FlickrBaseFragment implements EditorCallback,
        SearchPage {

    private final static String ARGUMENT_KEYWORD = "argument_keyword";
    protected final static String ARGUMENT_SEARCH_PROFILE_USERID = "argument_search_profile_userid";
    /**
     * onSaveInstanceState does not write this key, so a search restored from saved state reads it
     * as false and never forces a refresh.
     */
    protected final static String ARGUMENT_REFRESH = "argument_refresh";
    private final static String ARGUMENT_REPORT_METRICS = "argument_report_metrics";
    private final static String ARGUMENT_USERMETRICS = "argument_usermetrics";

    /**
     * load and onViewCreated set this field, and getKeyword falls back to the arguments while it
     * is still null.
     */
    public String keyword;

    protected PullToRefreshCallback host;
    protected PullToRefreshContainer refreshContainer;
    protected View emptyView;

    public FlickrDataHub account;
    /**
     * Replaced on every performSearch. It is null before the first search, after release, and
     * whenever createDataSource returns null.
     */
    public DiskCacheBackend dataSource;
    /**
     * Built once through createAdapter and afterwards only pointed at new data sources. release
     * resets it to null so that the next search builds a new one.
     */
    protected FetcherListAdapter adapter;

    private boolean reportMetrics;
    private TelemetryScreen userMetrics;

    public abstract View createResultView(LayoutInflater inflater, ViewGroup container);

    public abstract DiskCacheBackend createDataSource(FlickrDataHub account, String keyword);

    public abstract FetcherListAdapter createAdapter();

    public abstract SearchType getSearchType();

    public abstract com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource();

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_search, container, false);
        refreshContainer = (PullToRefreshContainer) view
                .findViewById(R.id.fragment_base_search_pull_to_refresh_container);
        emptyView = view.findViewById(R.id.fragment_base_search_empty_page);
        emptyView.setVisibility(View.GONE);

        // loading dots
        FlickrDotsView loadingDots = (FlickrDotsView) view
                .findViewById(R.id.fragment_base_search_loading_dots);
        setDotsView(loadingDots);

        // A null result view leaves the container without content or scroll target. Index 0 places
        // the result view beneath any children the container already has.
        View result = createResultView(inflater, container);
        if (result != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            refreshContainer.addView(result, 0, params);

            // A justified photo view wraps its list, so pull-to-refresh tracks the inner list
            // rather than the wrapper.
            if (result instanceof FlickrPhotoJustifiedView) {
                refreshContainer.setScrollTarget(((FlickrPhotoJustifiedView) result)
                        .getListView2());
            } else {
                refreshContainer.setScrollTarget(result);
            }

        }
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshContainer.setListener(new BaseSearchRefreshListener(this));

        // Saved state takes precedence over the arguments. After recreation the saved keyword is
        // searched, not one that load stored in the arguments.
        Bundle arguments = savedInstanceState;
        if (savedInstanceState == null) {
            arguments = getArguments();
        }

        if (arguments != null) {
            keyword = arguments.getString(ARGUMENT_KEYWORD);
            boolean refresh = arguments.getBoolean(ARGUMENT_REFRESH);
            reportMetrics = arguments.getBoolean(ARGUMENT_REPORT_METRICS);
            userMetrics = (TelemetryScreen) arguments.getSerializable(ARGUMENT_USERMETRICS);
            // A blank or missing keyword leaves the page idle until load is called.
            if (!TextUtil.isBlank(keyword)) {
                performSearch(keyword, refresh, reportMetrics, userMetrics);
            }
        }
    }

    /**
     * Returns the search keyword, reading it from the arguments if it is not set yet.
     */
    public final String getKeyword() {
        if (keyword == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                keyword = bundle.getString(ARGUMENT_KEYWORD);
            }
        }
        return keyword;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARGUMENT_KEYWORD, keyword);
        outState.putBoolean(ARGUMENT_REPORT_METRICS, reportMetrics);
        outState.putSerializable(ARGUMENT_USERMETRICS, userMetrics);
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dataSource != null) {
            dataSource.tryRevert(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dataSource != null) {
            // Repeats the tryEdit that onPause undid. Before the first search dataSource is null
            // and nothing happens.
            dataSource.tryEdit(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PullToRefreshCallback) {
            host = (PullToRefreshCallback) activity;
        }
        // The account may be null here, and performSearch repeats the lookup if it is still
        // missing.
        account = FlickrConfig.getLoaderForUser(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    /**
     * Update the empty state based on the data source size.
     */
    protected void updateEmptyState() {
        if (emptyView != null) {
            // A null data source counts as non-empty, so the empty page appears only for an
            // existing source that holds zero items.
            if (dataSource == null || dataSource.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Load the search with a new keyword
     */
    public final void load(String keyword, boolean refresh, boolean reportMetrics,
            TelemetryScreen source) {
        if (TextUtil.isBlank(keyword)) {
            return;
        }

        if (refreshContainer == null) {
            // view not created yet: keep the request in the arguments for onViewCreated
            Bundle arguments = getArguments();
            // Arguments are created on demand. onViewCreated reads these four keys back and runs
            // the search once the view exists.
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            arguments.putString(ARGUMENT_KEYWORD, keyword);
            arguments.putBoolean(ARGUMENT_REFRESH, refresh);
            arguments.putBoolean(ARGUMENT_REPORT_METRICS, reportMetrics);
            arguments.putSerializable(ARGUMENT_USERMETRICS, source);
        } else {
            // search immediately if view is ready
            this.keyword = keyword;
            performSearch(keyword, refresh, reportMetrics, source);
        }
    }

    protected void performSearch(String keyword, boolean refresh, boolean reportMetrics,
            TelemetryScreen source) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (dataSource != null) {
            // Ensure data source is reverted
            dataSource.tryRevert(this);
        }
        if (account == null && getActivity() != null) {
            account = FlickrConfig.getLoaderForUser(getActivity());
        }
        // The subclass builds the stream from the current account and keyword. A null result ends
        // the search with the empty page hidden, the old source already reverted, and the adapter
        // left unchanged.
        dataSource = createDataSource(account, keyword);
        if (dataSource == null) {
            return;
        }
        dataSource.tryEdit(this);
        if (refresh) {
            // A refresh closes the newly registered source, which is the same call refreshData
            // makes.
            dataSource.close();
        }

        // create adapter
        if (adapter == null) {
            // createAdapter runs only the first time, because subclass implementations build the
            // adapter from the dataSource field assigned above. Later searches only rebind it.
            adapter = createAdapter();
        } else {
            adapter.setDataSource(dataSource);
        }
        if (dataSource.isClosed()) {
            // A source that is already closed has its emptiness checked now. Otherwise the check
            // waits for an onCommit with changed false.
            updateEmptyState();
        }

        // report metrics
        if (reportMetrics) {
            // The cache SearchType ordinal is mapped through the analytics enum's fromIndex. Both
            // enums must therefore list their search types in matching order, or searches are
            // logged under the wrong type.
            int id = getSearchType().ordinal();
            AnalyticsTracker.logSearch(source,
                    com.yahoo.mobile.client.android.flickr.analytics.SearchType.fromIndex(id),
                    keyword);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCommit(DiskCacheBackend cache, boolean changed) {
        // Ignored while detached. changed goes straight to setLoadingVisible, and a commit with
        // changed false also rechecks the empty page.
        if (getActivity() != null) {
            setLoadingVisible(changed);
            if (changed == false) {
                updateEmptyState();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onProgress(DiskCacheBackend cache, boolean validated, int total,
            int accounts, int error) {
        if (getActivity() != null && adapter != null) {
            // A validated update first clears the cache of a FlickrPhotoAdapter. Other adapters
            // are only told that the data changed.
            if (validated && adapter instanceof FlickrPhotoAdapter) {
                ((FlickrPhotoAdapter) adapter).clearCache();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the current data source.
     */
    protected void refreshData() {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // Reverting before dropping the reference keeps every tryEdit paired. The null adapter
        // makes the next performSearch call createAdapter again.
        if (dataSource != null) {
            dataSource.tryRevert(this);
            dataSource = null;
        }
        adapter = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // Unlike release, this keeps the dataSource reference after reverting.
        if (dataSource != null) {
            dataSource.tryRevert(this);
        }
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a view of the subclass's analytics search type every time the page becomes visible
        // to the user.
        if (isVisibleToUser == true) {
            AnalyticsTracker.logViewSearchType(getMetricsSource());
        }
    }
}
