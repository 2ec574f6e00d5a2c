/*
 * Wraps one photo that is already known in the paged data context shape, with no page loader and a
 * page size of one.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * A data context that holds one photo, for a screen opened on a single photo.
 */
public class PhotoDataContextImpl extends DataContextImpl<DataSourceFactory, String, DataItem.PhotoCommonDataItem> {

    static final int TYPE = 2;

    PhotoDataContextImpl() {
    }

    public PhotoDataContextImpl(DataSourceFactory source, DataItem.PhotoCommonDataItem item) {
        super(source, null, 1);
        // With a null item the context stays empty; with an item the total is set to 1 to match
        // the single added entry.
        if (item != null) {
            addItem(item);
            totalCount = 1;
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
