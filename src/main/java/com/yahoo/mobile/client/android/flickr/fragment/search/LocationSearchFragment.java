/*
 * Searches photos for a location by reusing the photo search page with a different stream and
 * click handling. The keyword is used unchanged as both the stream key and requestUrl. Results
 * come from the location photo loader and go into photoInfoCache.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.SearchType;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;

/**
 * Search by location
 */
public class LocationSearchFragment extends PhotoSearchFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container) {
        return createPhotoView(inflater, container);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SearchType getSearchType() {
        return SearchType.PHOTOS_FOR_LOCATION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FlickrPhotoJustifiedView createPhotoView(LayoutInflater inflater,
            ViewGroup container) {
        // The parent already sets padding and a photo click listener. This repeats the padding and
        // replaces the listener with the location click listener.
        photoView = super.createPhotoView(inflater, container);

        ListView list = photoView.getListView2();
        list.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);
        list.setClipToPadding(false);
        photoView.setListener(new LocationSearchClickListener(this));
        return photoView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub account, String keyword) {
        // requestUrl is stored before the stream is built, as in the parent's createDataSource.
        this.requestUrl = keyword;

        return AdapterFactory.getInstance()
                .getStream(keyword, account.locationPhotosSearchRequest, account.photoInfoCache);
    }
}
