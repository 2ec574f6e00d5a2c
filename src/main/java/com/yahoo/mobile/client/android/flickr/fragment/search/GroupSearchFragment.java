/*
 * Searches groups and shows them in a grid whose column count comes from a resource. It fills the
 * base search hooks with three parts: the grid and its click listener, a GroupSearchAdapter that
 * also receives the grid's scroll events, and a paged stream keyed by the JSON search parameters
 * and stored in groupCache.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.GroupSearchAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.ActivityTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;

import org.json.JSONObject;

/**
 * Fragment for group search
 */
public class GroupSearchFragment extends BaseSearchFragment {

    /**
     * Assigned by createResultView and used by createAdapter and release. A subclass that
     * overrides createResultView must assign it before createAdapter runs.
     */
    protected GridView gridView;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // The base teardown reverts the edit. release then drops the data source and the adapter
        // and unhooks the grid.
        super.onDestroyView();
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        release();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SearchType getSearchType() {
        return SearchType.GROUP;
    }

    @Override
    public final com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource() {
        return com.yahoo.mobile.client.android.flickr.analytics.SearchType.GROUPS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createResultView(LayoutInflater inflater, ViewGroup container) {
        gridView = (GridView) inflater.inflate(R.layout.search_result_grid, container, false);
        gridView.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);
        gridView.setClipToPadding(false);
        gridView.setOnItemClickListener(new GroupSearchClickListener(this));
        gridView.setOnTouchListener(new ActivityTouchListener(getActivity()));
        // The column count is read from resources, so it can vary with the device configuration.
        int numColumns = getResources().getInteger(R.integer.group_search_column_count);
        gridView.setNumColumns(numColumns);
        return gridView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FetcherListAdapter createAdapter() {
        GroupSearchAdapter groupAdapter = new GroupSearchAdapter(dataSource);
        gridView.setAdapter(groupAdapter);
        // The adapter is also the scroll listener, which is why release clears both.
        gridView.setOnScrollListener(groupAdapter);
        return groupAdapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiskCacheBackend createDataSource(FlickrDataHub account, String keyword) {
        if (account == null) {
            return null;
        }

        String userId = null;
        Bundle argument = getArguments();
        if (argument != null) {
            userId = argument.getString(ARGUMENT_SEARCH_PROFILE_USERID);
        }
        
        // Unlike album search, a blank user id is not replaced with the account's; a null id
        // selects groupSearchRequest.
        JSONObject config =
                FlickrSearchRequest.buildUserParams(userId, keyword);
        return AdapterFactory.getInstance().getStream(config.toString(),
                userId != null ? account.groupLargeResultLoader : account.groupSearchRequest,
                account.groupCache);
    }

    @Override
    public final void release() {
        // Unlike the album page, the base release runs first. The grid is then unhooked from both
        // the adapter and the scroll callbacks.
        super.release();

        if (gridView != null) {
            gridView.setAdapter(null);
            gridView.setOnScrollListener(null);
        }
    }
}
