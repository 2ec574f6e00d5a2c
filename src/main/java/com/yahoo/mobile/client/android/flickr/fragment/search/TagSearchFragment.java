/*
 * Specialises photo search for tags. It selects the photos-for-tag search type, builds its paging
 * data source from the tag photo request and the photo info cache, and uses the photo grid as its
 * result view. createResultView goes through createPhotoView, so the grid always gets even padding
 * on all four sides and the tag tap handler.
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

public class TagSearchFragment extends PhotoSearchFragment
{
    @Override
    public final View createResultView(LayoutInflater inflater, ViewGroup container)
    {
        return createPhotoView(inflater, container);
    }

    @Override
    public final SearchType getSearchType()
    {
        return SearchType.PHOTOS_FOR_TAG;
    }

    @Override
    public final DiskCacheBackend createDataSource(FlickrDataHub dataHub, String keyword)
    {
        // The keyword is kept as the request URL because the tap handler will not open the
        // lightbox while it is null, so it must be set before any tap.
        requestUrl = keyword;
        return AdapterFactory.getInstance().getStream(keyword, dataHub.tagPhotosSearchRequest, dataHub.photoInfoCache);
    }

    @Override
    public final FlickrPhotoJustifiedView createPhotoView(LayoutInflater inflater, ViewGroup container)
    {
        photoView = super.createPhotoView(inflater, container);

        ListView lv = photoView.getListView2();
        lv.setPadding(generalPadding, generalPadding, generalPadding, generalPadding);
        // With clipping off, rows draw into the padding while scrolling instead of being cut off
        // at the padded edge.
        lv.setClipToPadding(false);

        // Taps go to the tag handler, which stores the tapped photo id on this fragment before
        // opening the lightbox.
        photoView.setListener(new TagSearchClickListener(this));

        return photoView;
    }
}
