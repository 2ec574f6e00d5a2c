/*
 * Wraps one loaded album's folder data and exposes its id, which is the key used in the
 * selection's existing-album map.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * One of the user's albums in the album picker of an upload.
 */
final class SetItem {
    private final DataItem.FolderDataItem setInfo;

    SetItem(DataItem.FolderDataItem setInfo) {
        this.setInfo = setInfo;
    }

    DataItem.FolderDataItem getSetInfo() {
        return setInfo;
    }

    String getId() {
        return setInfo.dataSource.id;
    }
}
