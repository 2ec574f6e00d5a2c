/*
 * Searches photos and shows them in a justified photo view backed by a FlickrPhotoAdapter.
 * createPhotoView is the overridable hook for the result view. createAdapter binds the adapter as
 * both photo adapter and scroll listener, and createDataSource keys the stream by the JSON search
 * parameters, which it keeps in requestUrl. On resume, a pendingKeyword that the account's photo
 * delete manager reports as known closes the current data source and is then cleared.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.FlickrSearchRequest;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

/**
 * General search fragment for photos
 */
public class PhotoSearchFragment extends BaseSearchFragment {

    /**
     * Assigned in createPhotoView and used by createAdapter, onDestroyView and release.
     */
    protected FlickrPhotoJustifiedView photoView;
    protected String requestUrl;
    /**
     * Nothing in this class sets it. onResume only reads it and clears it.
     */
    protected String pendingKeyword;

    /**
     * {@inheritDoc}
     */
    @Override
    public View createResultView(LayoutInflater inflater, ViewGroup container) {
        return createPhotoView(inflater, container);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (photoView != null) {
            photoView.setPhotoAdapter(null);
        }
        release();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SearchType getSearchType() {
        return SearchType.PHOTO;
    }

    @Override
    public final com.yahoo.mobile.client.android.flickr.analytics.SearchType getMetricsSource() {
        return com.yahoo.mobile.client.android.flickr.analytics.SearchType.PHOTOS;
    }

    public FlickrPhotoJustifiedView createPhotoView(LayoutInflater inflater, ViewGroup container) {
        // The view is built in code rather than inflated, and the container supplies only its
        // context, so the container must not be null.
        photoView = new FlickrPhotoJustifiedView(container.getContext());
        ListView list = photoView.getListView2();
        list.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);
        list.setClipToPadding(false);
        photoView.setListener(new PhotoSearchClickListener(this));
        return photoView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FetcherListAdapter createAdapter() {
        FlickrPhotoAdapter adapter =
                new FlickrPhotoAdapter(dataSource, FlickrFactory.getFlickr(), appSession, true);
        photoView.setPhotoAdapter(adapter);
        photoView.setScrollListener(adapter);
        return adapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DiskCacheBackend createDataSource(FlickrDataHub account, String keyword) {
        if (account == null) {
            return null;
        }

        // Unlike album search, the profile id is used as given, with no fallback to the account's
        // id.
        String userId = null;
        Bundle argument = getArguments();
        if (argument != null) {
            userId = argument.getString(ARGUMENT_SEARCH_PROFILE_USERID);
        }

        // The JSON string that keys the stream is also kept in requestUrl.
        requestUrl =
                FlickrSearchRequest.buildUserParams(userId, keyword).toString();
        return AdapterFactory.getInstance().getStream(requestUrl, account.photoSearchRequest,
                account.photoInfoCache);
    }

    @Override
    public void onResume() {
        super.onResume();

        // if a pending query is queued, refresh view
        FlickrDataHub hub = account;
        if (pendingKeyword != null && hub != null) {
            // The pending keyword stays queued until the delete manager knows it and a data source
            // exists. Closing the data source is the same step refreshData uses.
            if (hub.photoDeleteManager.isKnown(pendingKeyword) && dataSource != null) {
                dataSource.close();
                pendingKeyword = null;
            }
        }
    }

    @Override
    public final void release() {
        // The base release drops the data source and the adapter first, and then the view lets go
        // of its adapter and scroll listener.
        super.release();
        if (photoView != null) {
            photoView.setPhotoAdapter(null);
            photoView.setScrollListener(null);
        }
    }
}
