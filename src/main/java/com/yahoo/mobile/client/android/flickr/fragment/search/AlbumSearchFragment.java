/*
 * Searches albums and shows the results in a grid, filling the base search flow's factory hooks.
 * createResultView builds the grid, createAdapter binds an AlbumSearchAdapter that also takes over
 * the grid's scroll events, and createDataSource picks a paged stream keyed by the JSON search
 * parameters and stored in photoSetCache. A profile user id from the arguments scopes the search,
 * and the signed-in account's id is used when it is blank. Teardown detaches the adapter from the
 * grid before the base release drops the data source.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.AlbumSearchAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.ActivityTouchListener;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import org.json.JSONObject;

public class AlbumSearchFragment extends BaseSearchFragment implements AbsListView.OnScrollListener {

    private GridView gridView;

    @Override
    public void onDestroyView() {
        // The base teardown reverts the data source edit first. release then clears the grid
        // adapter and drops the data source and the adapter.
        super.onDestroyView();
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        release();
    }

    @Override
    public final SearchType getSearchType() {
        return SearchType.ALBUM;
    }

    @Override
    public final com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource() {
        return com.yahoo.mobile.client.android.flickr.analytics.SearchType.ALBUMS;
    }

    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container) {
        gridView = (GridView) inflater.inflate(R.layout.search_result_grid, container, false);
        gridView.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);
        gridView.setClipToPadding(false);
        gridView.setOnItemClickListener(new AlbumSearchClickListener(this));
        gridView.setOnTouchListener(new ActivityTouchListener(getActivity()));
        // The fragment's empty scroll callbacks are only a placeholder, because createAdapter
        // replaces this listener with the adapter.
        gridView.setOnScrollListener(this);
        return gridView;
    }

    @Override
    public final FetcherListAdapter createAdapter() {
        // performSearch calls this only while the base adapter is null and after it has assigned
        // dataSource, so the adapter starts on the current stream.
        AlbumSearchAdapter albumAdapter = new AlbumSearchAdapter(dataSource);
        gridView.setAdapter(albumAdapter);
        gridView.setOnScrollListener(albumAdapter);
        return albumAdapter;
    }

    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub account, String keyword) {
        if (account == null) {
            return null;
        }

        String userId = null;
        Bundle argument = getArguments();
        if (argument != null) {
            userId = argument.getString(ARGUMENT_SEARCH_PROFILE_USERID);
        }
        // A missing or blank profile id turns the search into one over the account's own albums.
        if (TextUtil.isBlank(userId)) {
            userId = account.getUserId();
        }
        JSONObject config =
                FlickrSearchRequest.buildUserParams(userId, keyword);
        // The large-result loader is used whenever a user id is present. albumSearchRequest is
        // chosen only if the account's own id is also null.
        return AdapterFactory.getInstance().getStream(config.toString(),
                (userId != null ? account.albumLargeResultLoader : account.albumSearchRequest),
                account.photoSetCache);
    }

    @Override
    public final void release() {
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        super.release();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Empty implementation. Not used.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Empty implementation. Not used.
    }
}
