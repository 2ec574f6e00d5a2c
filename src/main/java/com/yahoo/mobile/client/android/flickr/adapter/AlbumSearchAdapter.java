/*
 * A list adapter over photo sets from a disk-backed cache that draws each set as an AlbumView.
 * getItemId derives an id from the set's id. getView reuses recycled views and loads a new set
 * into a view only when the view shows a different set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.AlbumView;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

public class AlbumSearchAdapter extends FetcherListAdapter<FlickrPhotoSet> {

    @SuppressWarnings("unused")
    private static final String TAG = "e";

    public AlbumSearchAdapter(DiskCacheBackend<FlickrPhotoSet> metaCache) {
        super(metaCache);
    }

    @Override
    public long getItemId(int location) {
        // Ids are hash codes of the string id, so two different ids can map to the same value.
        FlickrPhotoSet album = getItem(location);
        // Albums with no id share id 0.
        return album == null || album.getId() == null ? 0L : album.getId().hashCode();
    }

    @Override
    public View getView(int location, View v, ViewGroup parent) {
        AlbumView albumView = (AlbumView) v;
        FlickrPhotoSet group = getItem(location);

        // A new AlbumView is built only when there is no view to recycle.
        if (albumView == null) {
            albumView = new AlbumView(parent.getContext());
        }

        // A missing item leaves an empty view instead of the recycled view's old content.
        if (group == null) {
            new StringBuilder("FlickrGroup is null in getGroupCellView(),position= ").append(location);
            albumView.clear();
        } else if (group != albumView.getPhotoSet()) {
            albumView.clear();
            albumView.setPhotoSet(group, true);
        }

        return albumView;
    }
}
