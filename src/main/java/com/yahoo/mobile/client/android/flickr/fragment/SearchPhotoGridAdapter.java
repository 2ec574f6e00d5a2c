/*
 * Adapter for the search photo preview grid. It caps the loaded photos at photoColumnCount, gives
 * each item an id taken from its photo id, and draws each photo as a square photo view that is
 * reused when possible.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class SearchPhotoGridAdapter extends FetcherListAdapter<FlickrPhoto> {

    private UnifiedPhotoSearchFragment fragment;

    public SearchPhotoGridAdapter(UnifiedPhotoSearchFragment fragment, DiskCacheBackend diskCache) {
        super(diskCache);
        this.fragment = fragment;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the hashCode of the photo id string widened to long, so it can be negative; a
        // missing photo or id gives 0.
        FlickrPhoto photo = getItem(position);
        long id = 0;
        if (photo != null && photo.getId() != null) {
            id = photo.getId().hashCode();
        }
        return id;
    }

    @Override
    public final int getCount() {
        // Reads photoColumnCount on every call, so changing the limit takes effect on the next layout
        // pass.
        return Math.min(super.getCount(), fragment.photoColumnCount);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SquarePhotoView photoView = null;

        // A recycled view must be a SquarePhotoView like those created below, and it is cleared
        // before the new photo is set.
        if (convertView != null) {
            photoView = (SquarePhotoView) convertView;
            photoView.clear();
        } else {
            photoView = new SquarePhotoView(parent.getContext());
        }

        photoView.setPhoto(getItem(position));
        return photoView;
    }
}
