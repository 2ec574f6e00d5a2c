/*
 * Extends the photo grid so each cell shows whether its photo may be added to a group. The
 * constructor asks the group cache for the group, GroupLoadListener stores it in the group field
 * and refreshes the grid, and each bind then checks the photo against that group's posting rules.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.util.GroupPostingRules;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public final class GroupPhotoGridAdapter extends PhotoGridAdapter {

    /**
     * Null until the group cache delivers it; package-visible so GroupLoadListener can set it.
     */
    FlickrGroup group;

    @Override
    public final View getView(int location, View v, ViewGroup parent) {
        return this.bindPhotoView(location, v, parent);
    }

    public GroupPhotoGridAdapter(Context context, DiskCacheBackend<FlickrPhoto> listFetcher,
            FlickrDataHub hub, String contactId, PhotoRecordListener recordListener) {

        super(context, listFetcher, recordListener);

        hub.groupCache.getOrLoad(contactId, false, new GroupLoadListener(this));
    }

    @Override
    public final SquarePhotoView bindPhotoView(int location, View v, ViewGroup parent) {
        SquarePhotoView photoView = super.bindPhotoView(location, v, parent);

        FlickrPhoto photo = getItem(location);

        // A cell is selectable only once both photo and group are known, it is not already
        // selected, and the rules do not reject it given the current selected count.
        boolean selected = photo != null && group != null && !isSelected(location) && !GroupPostingRules.isRejected(group, photo, getSelectedCount());

        photoView.setGroupSelectable(selected);

        return photoView;
    }
}
