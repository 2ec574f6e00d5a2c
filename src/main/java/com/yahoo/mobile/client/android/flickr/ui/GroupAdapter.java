/*
 * Fits group items into the StripRowAdapter row. Each row is titled with the group name, shows the
 * group's photo list, and a tap opens the group through ProfileNavigator with the adapter's
 * context.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

import java.util.List;

/**
 * Groups with the latest photos of their pools; a tap opens the group.
 */
class GroupAdapter extends StripRowAdapter<DataItem.GroupWithPhotostreamCommonDataItem> {

    GroupAdapter(GroupWithPhotostreamDataListView view, Context context) {
        super(view, context);
    }

    @Override
    String getTitle(DataItem.GroupWithPhotostreamCommonDataItem item) {
        return item.name;
    }

    @Override
    List<DataItem.PhotoCommonDataItem> getPhotos(DataItem.GroupWithPhotostreamCommonDataItem item) {
        // Returns the item's own list, not a copy, so the row shows whatever photos the item
        // holds.
        return item.photos;
    }

    @Override
    void onItemClick(DataItem.GroupWithPhotostreamCommonDataItem item) {
        ProfileNavigator.openGroup(context, null, item);
    }
}
